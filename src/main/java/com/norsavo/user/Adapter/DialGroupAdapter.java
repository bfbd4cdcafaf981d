/*
 * Lists dial groups; each row shows a group name, an optional "more" header and a nested
 * three-column grid of dials driven by a DialAdapter. Binding first sets DialAdapter's shared
 * three-column width so the child tiles get sized. It then builds the child adapter once per
 * holder and afterwards only swaps its list. Taps on the header or on a child dial reach one
 * OnGroupItemClickListener as the group position plus a child position, with header taps passing
 * 0.
 */
package com.norsavo.user.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.GridSpaceItem;
import com.norsavo.user.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DialGroupAdapter extends RecyclerView.Adapter<DialGroupAdapter.Holder> {
    private FragmentActivity activity;
    private OnGroupItemClickListener listener;
    /**
     * Each element is a group, and its getChilds() supplies the dials shown in that row's grid.
     */
    private List<Dial> groups;
    public DialGroupAdapter(FragmentActivity activity, List<Dial> dialLists) {
        this.activity = activity;
        this.groups = dialLists;
    }
    public void setOnGroupItemClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if(groups != null){
            return groups.size();
        }else{
            return 0;
        }

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_dial_item_list,null);
        Holder prefHolder = new Holder(view);



        return prefHolder;
    }
    @NonNull
    public final List<Dial> getChildDials(int position) {
        Dial dialList = groups.get(position);
        List<Dial> dials = new CopyOnWriteArrayList<>();

        if("1".equals(dialList.getType())){
            int counts = dialList.getChilds().size() > 3 ? 3 : dialList.getChilds().size();
            dials.addAll(groups.get(position).getChilds().subList(0, counts));
        } else{
            List<Dial> childs = groups.get(position).getChilds();
            dials.addAll(childs);
            Dt.d("DialGroupAdapter getLists() position=" + position + ", counts=" + childs.size());
        }
        return dials;
    }

    /**
     * Drops the view id passed by the child adapter and forwards only the group and child
     * positions. Nothing happens when no listener is set.
     */
    private void onChildItemClick(int position,int view,int pos) {
        Dt.d("DialGroupAdapter setOnItemClickListener pos=" + pos + ", position=" + position);
        if(listener != null){
            listener.onItemClick(position,pos);
        }
    }

    private void onHeaderClick(int position,View v) {
        Dt.d("DialGroupAdapter onCreateViewHolder() setOnClickListener ");
        if(listener != null){
            listener.onItemClick(position, 0);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        //表盤名称
        holder.getGroupNameView().setText(groups.get(position).getGroupName());
        // Group id "0" hides the "more" header with INVISIBLE, which keeps its space in the row.
        if ("0".equals(groups.get(position).getGroupId())){
            holder.getMoreLayout().setVisibility(View.INVISIBLE);
        }else{
            holder.getMoreLayout().setVisibility(View.VISIBLE);
            holder.getMoreLayout().setOnClickListener(v -> onHeaderClick(position,v));
        }
        // 表盤佈局管理器
        holder.getChildRecycler().setLayoutManager(new GridLayoutManager(activity, 3));
        // Called only to set DialAdapter's static widths before child tiles are bound; its return
        // value is unused.
        DialAdapter.getThreeColumnWidth(activity);
        DialAdapter dialAdapter =(DialAdapter) holder.getChildRecycler().getAdapter();

        // The child adapter, fixed size, disabled nested scrolling, null item animator and spacing
        // decoration are set only on a holder's first bind. Because of this, the decoration is not
        // added again when the holder is recycled.
        if(dialAdapter==null){
            List<Dial> dials = getChildDials(position);
            DialAdapter adapter = new DialAdapter(dials,activity);
            holder.getChildRecycler().setAdapter(adapter);
            holder.getChildRecycler().setHasFixedSize(true);
            holder.getChildRecycler().setNestedScrollingEnabled(false);
            holder.getChildRecycler().setItemAnimator(null);
            // The same 10 dp pixel value is passed for all three spacing arguments of the
            // three-column decoration.
            int spacing = (int) ImageUtil.INSTANCE.dpToPx(10);
            GridSpaceItem gridSpaceItem = new GridSpaceItem(3, spacing, spacing, spacing);
            holder.getChildRecycler().addItemDecoration(gridSpaceItem);
            dialAdapter = adapter;
        }else{
            List<Dial> dials = getChildDials(position);
            ((DialAdapter) holder.getChildRecycler().getAdapter()).setDials(dials);
        }
        // Reset on every bind so the captured group position matches the group this holder now
        // shows.
        dialAdapter.setOnItemClickListener((view,pos) -> onChildItemClick(position,view,pos));

    }

    public class Holder extends RecyclerView.ViewHolder {
        private RecyclerView childRecycler;
        private TextView groupNameView;
        private LinearLayout moreLayout;

        public Holder(@NonNull View itemView) {
            super(itemView);
            this.childRecycler = (RecyclerView) itemView.findViewById(R.id.dialRv);
            this.groupNameView = (TextView) itemView.findViewById(R.id.dial_list_tv);
            this.moreLayout = (LinearLayout) itemView.findViewById(R.id.more_ll);
        }
        public TextView getGroupNameView() {
            return groupNameView;
        }
        public LinearLayout getMoreLayout() {
            return moreLayout;
        }
        public RecyclerView getChildRecycler() {
            return childRecycler;
        }
    }

    public interface OnGroupItemClickListener{
        void onItemClick(int position,int pos);
    }


}
