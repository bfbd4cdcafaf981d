/*
 * Lists contacts in a RecyclerView with name, number and a check mark, and lets the user toggle
 * their selection. Binding reads the contact at the holder's current adapter position and wires a
 * click handler. A click flips the contact's check flag, reports it to the ContactPickListener and
 * updates the mark in place. The selected count is not tracked here: the caller keeps
 * maxSelectable current, and at 10 or more new checks are refused with a toast. scrollToSection
 * jumps to the first contact whose section starts with the given letter, using the layout manager
 * the caller set.
 */
package com.zaaach.citypicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.ContactModel;
import com.zaaach.citypicker.R;

import java.util.List;

import listener.ContactPickListener;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.BaseViewHolder2>{
    public List<ContactModel> contacts;
    public Context context;
    public int maxSelectable = 0;
    public ContactPickListener checkListener;
    public LinearLayoutManager layoutManager;

    public ContactListAdapter( Context context, List<ContactModel> contacts) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.cp_list_item_contact_layout, parent, false);
        return new DefaultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        if(holder == null)
            return;

        if (holder instanceof DefaultViewHolder) {
                // The position captured here is the one the click handler later reports to the
                // listener.
                final int adapterPosition = holder.getAdapterPosition();
                ContactModel contactModel = contacts.get(adapterPosition);

                if(contactModel == null)
                    return;
                DefaultViewHolder viewHolder = (DefaultViewHolder) holder;
                viewHolder.nameText.setText(contactModel.getName());
                viewHolder.mobileText.setText(contactModel.getMobile());
                viewHolder.stateImage.setVisibility(contactModel.isCheck()? View.VISIBLE:View.GONE);
                viewHolder.itemLayout.setOnClickListener(view -> onItemClick(contactModel, adapterPosition, holder, view));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so passing null to updateContacts clears the list.
        return contacts == null ? 0 : contacts.size();
    }


    public void scrollToSection(String char2) {
        if (contacts == null || contacts.isEmpty())
            return;

        if (TextUtils.isEmpty(char2))
            return;

        // Compares only first characters, and each contact's section must be non-null and
        // non-empty. For example, "Bob" matches a contact whose section starts with "B", and the
        // list scrolls so that contact sits at the top; without a layout manager nothing scrolls.
        for (int i = 0, size = this.contacts.size(); i < size; i++) {
            if (TextUtils.equals(char2.substring(0, 1), contacts.get(i).getSection().substring(0, 1))) {
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }

    public void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    public void updateContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
        // Rebinds every row, since the new list may differ in size and order.
        notifyDataSetChanged();
    }


    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnCheckListener(ContactPickListener checkListener) {
        this.checkListener = checkListener;
    }


    private void onItemClick(ContactModel contactModel, int position, BaseViewHolder2 holder, View view) {
        // Unchecking stays allowed at the limit; only adding a new check is refused. With
        // maxSelectable at 10, tapping an unchecked contact only shows the tip.
        if(maxSelectable>=10 && !contactModel.isCheck()){
            Toast.makeText(context, context.getString(R.string.contact_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a listener the click changes nothing.
        if(checkListener != null){
            contactModel.setCheck(!contactModel.isCheck());
            checkListener.onContactChecked(position, contactModel, contactModel.isCheck());
            ((DefaultViewHolder) holder).stateImage.setVisibility(contactModel.isCheck()? View.VISIBLE:View.GONE);
        }
    }

    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public BaseViewHolder2(View itemView) {
            super(itemView);
        }
    }

    public static class DefaultViewHolder extends BaseViewHolder2 {
        public TextView nameText, mobileText;
        public ImageView stateImage;
        public RelativeLayout itemLayout;
        public DefaultViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.nameTv);
            mobileText = itemView.findViewById(R.id.mobileTv);
            stateImage = itemView.findViewById(R.id.stateIv);
            itemLayout = itemView.findViewById(R.id.cp_list_rl);
        }
    }
}
