/*
 * Shows the watch's contact list and lets the user add contacts from a picker, reorder them by
 * dragging, or delete a selection. observeContacts registers an observer with DataClient and then
 * asks the watch for its contacts. Each delivery replaces both contacts and the adapter data and
 * dismisses the loading hud. Every edit (sort, delete or pick) sends a whole list with
 * sendContactsToWatch behind a loading hud. A popup menu switches the adapter between MODE_NONE,
 * MODE_SORT and MODE_DELETE, and the bottom bar shows the sort or delete controls to match.
 */
package com.norsavo.user.Activity.contact;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.norsavo.blewatch.base.Model.ContactModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;

import app.citypicker.CityPicker;
import androidx.annotation.NonNull;

public class ContactActivity extends BaseActivity {
    public RecyclerView listView;
    public ContactAdapter adapter;
    public TextView cancelText, sortText, deleteText;
    public RelativeLayout bottomLayout;
    public LinearLayout deleteLayout;
    public ImageView rightIcon;
    /**
     * The list last known to the screen; it is passed to the contact picker and replaced on each
     * delivery or edit.
     */
    public List<ContactModel> contacts = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_contact);
        setStatusBarStyle(ContactActivity.this, true);
        initViews();
        initListeners();
        observeContacts();
    }

    public final void observeContacts() {
        // The observer is registered before the read request, so the answer to readWatchContacts
        // has a receiver.
        DataClient.getInstance().observeWatchContacts(this, contactsList -> {
            showContacts(contactsList);
        });
        DataClient.getInstance().readWatchContacts();
    }

    private void showContacts(List<ContactModel> contactsList) {
        // Dismissed on every delivery, which also ends the hud shown by the sort, delete and pick
        // sends.
        ProgressHudModel.newInstance().diss();

        contacts = contactsList;
        adapter.setList(contactsList);
    }

    public final void initListeners() {
        findViewById(R.id.backIv).setOnClickListener(view -> {
            finish();
        });
        cancelText.setOnClickListener(view -> {
            // Clears the selection flags on the adapter's own items, so a later delete starts with
            // nothing checked.
            ArrayList<ContactModel> list = (ArrayList<ContactModel>) adapter.getData();
            for(ContactModel contactModel : list){
                contactModel.setSelect(false);
            }
            contacts = list;
            adapter.setList(list);
            bottomLayout.setVisibility(View.GONE);
            adapter.setMode(ContactAdapter.MODE_NONE);
        });
        sortText.setOnClickListener(view -> {
            // In sort mode, dragging has reordered the adapter data in place, so its current order
            // is what gets sent.
            contacts = adapter.getData();
            // An empty list sends nothing but still leaves sort mode.
            if(contacts.size() > 0){
                ProgressHudModel.newInstance().show(this, getString(R.string.loading));
                DataClient.getInstance().sendContactsToWatch(contacts);
            }
            adapter.setMode(ContactAdapter.MODE_NONE);
            bottomLayout.setVisibility(View.GONE);
        });
        deleteText.setOnClickListener(view -> {
            // A delete needs at least one checked row; otherwise only a toast is shown and delete
            // mode stays on.
            if(adapter.getSelectedCount() < 1){
                showToast(getString(R.string.choose_one));
            }else{
                // Builds the list of unchecked rows; for example, 5 contacts with 2 checked sends
                // 3. The adapter rows are not removed here, so the display changes only when the
                // observer delivers a new list.
                ArrayList<ContactModel> list = new ArrayList<>();
                for(ContactModel contactModel : adapter.getData()){
                    if(!contactModel.isSelect()){
                        list.add(contactModel);
                    }
                }
                contacts = list;
                ProgressHudModel.newInstance().show(this, getString(R.string.loading));
                adapter.setMode(ContactAdapter.MODE_NONE);
                DataClient.getInstance().sendContactsToWatch(list);
                bottomLayout.setVisibility(View.GONE);
            }
        });

        rightIcon.setOnClickListener(view -> {
            showMenu();
        });
    }

    public final void initViews() {
        initTitle(getString(R.string.contact));
        rightIcon = findViewById(R.id.rightIv);
        rightIcon.setImageResource(R.mipmap.my_contact_icon_more);
        rightIcon.setVisibility(View.VISIBLE);
        cancelText = findViewById(R.id.cancelTv);
        sortText = findViewById(R.id.sortTv);
        deleteText = findViewById(R.id.delTv);
        bottomLayout = findViewById(R.id.bottomRl);
        deleteLayout = findViewById(R.id.delLl);

        listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ContactAdapter();
        adapter.setUseEmpty(true);
        // Taps toggle selection only in delete mode; in the other modes a tap does nothing.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            if(adapter.getMode() == ContactAdapter.MODE_DELETE){
                adapter.getItem(position).setSelect(!adapter.getItem(position).isSelect());

                adapter.notifyItemChanged(position);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * menu
     */
    public final void showMenu(){
        // Popup width of 156dp converted to pixels, reused below to place the popup.
        int MIN_DISTANCE = DataClient.getInstance().dp2PxI(156);
        View contentView = LayoutInflater
            .from(getApplicationContext()).inflate(R.layout.user_menu_contact, null);
        PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(MIN_DISTANCE);
        //设置popupwindow的高度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false); // 设置是否点击外部隐藏, 默认是false
        popupWindow.setFocusable(true);
        contentView.findViewById(R.id.ll_contact_menu_add).setOnClickListener(view -> {
            // Opens the picker at once if permission is already granted; otherwise the request's
            // onGranted opens it.
            if(requestContactPermission()){
                openContactPicker();
            }
            popupWindow.dismiss();
        });

        contentView.findViewById(R.id.ll_contact_menu_sort).setOnClickListener(view -> {
            popupWindow.dismiss();
            // Sort and delete modes are entered only when there is at least one contact.
            if(adapter.getData() != null && adapter.getData().size() > 0){
                adapter.setMode(ContactAdapter.MODE_SORT);
                bottomLayout.setVisibility(View.VISIBLE);
                sortText.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            }
        });
        contentView.findViewById(R.id.ll_contact_menu_delete).setOnClickListener(view -> {
            popupWindow.dismiss();
            if(adapter.getData() != null && adapter.getData().size() > 0){
                adapter.setMode(ContactAdapter.MODE_DELETE);
                bottomLayout.setVisibility(View.VISIBLE);
                sortText.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
        });
        // For example, at density 1 with a 24px icon, xlen = 156 - 24 - 10 = 122. The 156px popup
        // starts 122px left of the icon's left edge, so its right edge ends 10px past the icon's
        // right edge.
        int xlen = MIN_DISTANCE - rightIcon.getWidth() - DataClient.getInstance().dp2PxI(10);
        // With the same 24px icon, ylen = 12 - 6 = 6, so the popup is raised 6px and overlaps the
        // bottom of the icon.
        int ylen = rightIcon.getWidth()/2 - DataClient.getInstance().dp2PxI(6);
        popupWindow.showAsDropDown(rightIcon, -xlen
            , -ylen);
    }

    public final boolean requestContactPermission() {
        // Returns true only when the permission is already granted; every other path returns false
        // after starting a request.
        if(XXPermissions.isGranted(this, Manifest.permission.READ_CONTACTS)){
            return true;
        }

        XXPermissions.with(this)
            .permission(Manifest.permission.READ_CONTACTS)
            .request(new OnPermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> allGranted, boolean all) {
                    openContactPicker();
                }

                @Override
                public void onDenied(@NonNull List<String> deniedList, boolean all) {
                    MyAlerDialog.getSingle().showAlerDialog(getString(R.string.permission_tip),
                            getString(R.string.contact_permission), getString(R.string.agree),
                            getString(R.string.disagree), false, isAgree -> {
                                if(isAgree){
                                    // Agreeing repeats the request, so the dialog returns after
                                    // each denial until the user grants or declines. The return
                                    // value is ignored because the picker opens from onGranted.
                                    requestContactPermission();
                                }else{
                                    showToast(getString(R.string.contact_permission));
                                }
                            }, ContactActivity.this);
                }
            });
        // the picker is opened from onGranted once the permission is given
        return false;
    }

    // sends the contacts chosen in the picker to the watch
    private void sendSelectedContacts(List<ContactModel> contetns) {
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        DataClient.getInstance().sendContactsToWatch(contetns);
        Dt.d("data****", "选择的列表" + contetns.toString());
    }

    public final void openContactPicker() {
        CityPicker.getInstance().setFragmentManager(getSupportFragmentManager())
            .setCancelable(true).setStyle(R.style.CustomAnim)
            .setContactPickListener(this::sendSelectedContacts)
            .showContactPicker(contacts);
    }


    /**
     * Each row shows a name, a number and a trailing icon. The mode decides whether that icon is
     * visible and what it shows, and whether rows can be dragged.
     */
    public class ContactAdapter extends BaseQuickAdapter<ContactModel, BaseViewHolder> implements DraggableModule {
        public static final int MODE_NONE = 0;
        public static final int MODE_SORT = 1;
        public static final int MODE_DELETE = 2;
        /**
         * One of the three MODE constants; it starts at 0, which is MODE_NONE.
         */
        public int mode;

        public ContactAdapter() {
            super(R.layout.user_adapter_contact);
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
            // Dragging is enabled only in sort mode, and a full refresh makes every row redraw its
            // icon for the new mode.
            getDraggableModule().setDragEnabled(mode == MODE_SORT);
            notifyDataSetChanged();
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ContactModel item) {
            helper.setText(R.id.tv_contact_name, item.getName());
            helper.setText(R.id.tv_contact_number, item.getMobile());
            // The icon is hidden in MODE_NONE. In sort mode it shows a drag handle; in delete mode
            // it shows a selector image whose selected state follows isSelect.
            helper.setVisible(R.id.iv_contact_end,mode != MODE_NONE);
            helper.getView(R.id.iv_contact_end).setSelected(item.isSelect());
            helper.setImageResource(R.id.iv_contact_end, mode == MODE_SORT
                ? R.mipmap.card_icon_control
                : R.drawable.ic_music_manager_chose_selector);

        }


        /**
         * Counts checked rows across all the adapter data on each call.
         */
        public int getSelectedCount(){
            int count = 0;
            for(ContactModel contactModel : getData()){
                if(contactModel.isSelect()) count++;
            }
            return count;
        }
    }
}
