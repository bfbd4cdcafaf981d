/*
 * Shows a multi-select contact picker dialog with section headers, a search box, a side index bar,
 * a chosen-count label and a confirm button. onCreate starts a contact query; its callback appends
 * the results to allContacts, the list the decoration and ContactListAdapter are built on in
 * onCreateView, and then refreshes the adapter on the UI thread. The caller's chosenContacts list,
 * set through setContacts, is passed to markChecked with the loaded list and is edited in place as
 * rows are checked or unchecked. Confirm hands that list to ContactConfirmCallback. setContacts
 * must be called with a non-null list before onCreateView, which reads its size.
 */
package com.zaaach.citypicker.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.ContactModel;
import com.zaaach.citypicker.R;
import com.zaaach.citypicker.adapter.ContactListAdapter;
import com.zaaach.citypicker.adapter.decoration.DividerItemDecoration;
import com.zaaach.citypicker.adapter.decoration.SectionContactItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.prefs.ContactUtil;

import listener.ContactConfirmCallback;
import sdk.datatransfer.DataCallback;
import listener.ContactPickListener;

public class ContactPickerDialogFragment extends BasePopFragment implements TextWatcher, View.OnClickListener, SideIndexBar.IndexChangeListener, ContactPickListener {

    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public View emptyView;
    public TextView overlayText;
    public TextView confirmText;
    public TextView chooseText;
    public SideIndexBar sideIndexBar;
    public EditText searchBox;
    public ImageView clearAllIv;
    public ContactListAdapter adapter;

    public ContactConfirmCallback listener;
    /**
     * 是否启用动画效果
     **/
    public boolean enableAnim = false;
    /**
     * 动画风格资源id
     **/
    public int animStyle = R.style.DefaultCityPickerAnimation;

    /**
     * Created at construction so onCreateView can hand it to the decoration and adapter even
     * before the query callback fills it.
     */
    public List<ContactModel> allContacts = new ArrayList<>();

    public List<ContactModel> filteredContacts;
    /**
     * Kept by reference and edited in place, so the caller's own list changes too; its size is the
     * selection count shown in the label.
     */
    public List<ContactModel> chosenContacts;

    /**
     * 创建Contact Picker实例，并启用动画
     *
     * @param enableAnim 是否启用动画
     */
    public static ContactPickerDialogFragment newInstance(boolean enableAnim) {
        ContactPickerDialogFragment fragment = new ContactPickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("cp_enable_anim", enableAnim);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            enableAnim = args.getBoolean("cp_enable_anim");
        }
        //init data
        allContacts.clear();
        ContactUtil.queryContacts(getContext(), null, null, new DataCallback<List<ContactModel>>() {
            @Override
            public void onData(List<ContactModel> mContactList) {
                allContacts.addAll(mContactList);

                // With a non-empty chosen list, the loaded list and the chosen contacts go to
                // markChecked, and its result replaces allContacts.
                if (chosenContacts != null && chosenContacts.size() > 0){
                    allContacts = ContactUtil.markChecked(allContacts, chosenContacts);
                }

                filteredContacts = allContacts;

                // getActivity returns null once the fragment is detached, in which case the
                // refresh is skipped.
                Activity activity = getActivity();
                if (activity != null) {
                    // The adapter is refreshed on the main thread through runOnUiThread.
                    activity.runOnUiThread(() -> notifyAdapter());
                }
            }
        });

    }


    /**
     * Confirm is enabled only while at least one contact is chosen; confirmText and chosenContacts
     * must already be set.
     */
    public final void updateConfirmState(){
        //默认
        if (chosenContacts.size() == 0){
            confirmText.setEnabled(false);
        }else {
            confirmText.setEnabled(true);
        }
    }


    @SuppressLint("ResourceType")
    public void setAnimStyle(@StyleRes int animStyle) {
        // Zero or negative ids fall back to the default animation style.
        this.animStyle = animStyle > 0 ? animStyle : R.style.DefaultCityPickerAnimation;
    }


    /**
     * The list object itself is kept, not a copy, and later edits go into it.
     */
    public void setContacts(List<ContactModel> chosenContacts) {
        this.chosenContacts = chosenContacts;
    }

    public void setListener(ContactConfirmCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // 添加动画
        if (window != null && enableAnim) {
            // The animation is applied only when enabled and the dialog has a window.
            window.setWindowAnimations(animStyle);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cp_dialog_contact_picker, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.cp_city_recyclerview);

        // set title
        TextView titleTextView = (TextView) rootView.findViewById(com.norsavo.blewatch.base.R.id.titleTv);
        if (titleTextView != null) {
            titleTextView.setText(this.getString(R.string.contact));
            titleTextView.setVisibility(View.VISIBLE);
        }

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The decoration sits at index 0, which afterTextChanged relies on when it casts it back.
        recyclerView.addItemDecoration(new SectionContactItemDecoration(getActivity(), allContacts), 0);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()), 1);
        adapter = new ContactListAdapter(getActivity(), allContacts);
        adapter.setOnCheckListener(this);
        // The adapter's limit is set from the chosen count here and again after every check
        // change.
        adapter.setMaxSelectable(chosenContacts.size());
        adapter.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        confirmText = rootView.findViewById(R.id.confirmTv);
        confirmText.setOnClickListener(this);

        chooseText = rootView.findViewById(R.id.chooseTv);
        // The label shows the chose string with the chosen count substituted for its placeholder.
        chooseText.setText(String.format(getString(R.string.chose), chosenContacts.size()));

        updateConfirmState();



        emptyView = rootView.findViewById(R.id.cp_empty_view);
        overlayText = rootView.findViewById(R.id.cp_overlay);
        sideIndexBar = rootView.findViewById(R.id.cp_side_index_bar);
        sideIndexBar.setOverlayTextView(overlayText).setOnIndexChangedListener(this);

        searchBox = rootView.findViewById(R.id.cp_search_box);
        searchBox.addTextChangedListener(this);

        rootView.findViewById(R.id.backIv).setOnClickListener(this);

        clearAllIv = rootView.findViewById(R.id.cp_clear_all);
        clearAllIv.setOnClickListener(this);


        setupRootView(rootView);

        return rootView;
    }



    @Override
    public void onContactChecked(int position, ContactModel contactModel, boolean isChecked) {


        // On uncheck the row's model may be a different object from the one in chosenContacts, so
        // a match is searched: same mobile ignoring case and the row's name starting with the
        // chosen name ignoring case; a chosen name "ab" matches a row named "Abc" with the same
        // mobile. Without a match the row's own model is removed.
        if (!isChecked){
            for (ContactModel contact:chosenContacts
                 ) {
                if (contact.getMobile().equalsIgnoreCase(contactModel.getMobile())
                        && contactModel.getName().toLowerCase().startsWith(contact.getName().toLowerCase())){
                    contactModel = contact;
                    break;
                }
            }
            chosenContacts.remove(contactModel);

        }else {
            // Checking adds the row's model object itself.
            chosenContacts.add(contactModel);
        }

        // Confirm state, adapter limit and label are refreshed after every change.
        updateConfirmState();
        adapter.setMaxSelectable(chosenContacts.size());
        chooseText.setText(String.format(getString(R.string.chose), chosenContacts.size()));
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // Empty text restores the full list; otherwise ContactUtil searches the device's contacts
        // for the keyword instead of filtering allContacts. The decoration gets the new list
        // before the adapter.
        if (TextUtils.isEmpty(keyword)) {
            clearAllIv.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            filteredContacts = allContacts;
            ((SectionContactItemDecoration) recyclerView.getItemDecorationAt(0)).setContacts(filteredContacts);
            adapter.updateContacts(filteredContacts);
        } else {
            clearAllIv.setVisibility(View.VISIBLE);
            filteredContacts = ContactUtil.searchContacts(getContext(), keyword);
            ((SectionContactItemDecoration) recyclerView.getItemDecorationAt(0)).setContacts(filteredContacts);
            // With no match only the empty view is shown and the adapter is not given the result.
            if (filteredContacts == null || filteredContacts.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.updateContacts(filteredContacts);
            }

        }
        // Every text change scrolls the list back to the top.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onIndexChanged(String index, int position) {
        // Only the index label is used; the adapter finds the section's position itself.
        adapter.scrollToSection(index);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backIv) {
            // Back only dismisses; the listener is not told.
            dismiss();
        } else if (id == R.id.cp_clear_all) {
            searchBox.setText("");
        } else if (id == R.id.confirmTv) {
            // Confirm does nothing without a listener; with one, the dialog closes and then the
            // chosen list is handed over.
            if (listener!= null){
                dismiss();
                listener.onConfirm(chosenContacts);
            }

        }
    }


    private void notifyAdapter(){
        // The query can finish before onCreateView has built the adapter, in which case there is
        // nothing to refresh yet.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
