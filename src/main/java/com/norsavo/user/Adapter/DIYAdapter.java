/*
 * Shows the Dial list and, after a tap, leaves only the tapped dial checked. The constructor fixes
 * one layout for every row through style. onCreateViewHolder wires each row's click to
 * onItemClick, which rewrites every dial's check flag, redraws the whole list and then reports the
 * position. onBindViewHolder reads that flag to pick the frame colour, so the check state lives in
 * the shared Dial objects rather than in the adapter.
 */
package com.norsavo.user.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.user.R;

import java.util.ArrayList;

import listener.ItemClickListener;

/**
 * The pointer styles of the DIY watch face in one row; style 0 uses the square dial cell, any
 * other the round one. The tapped style is framed and reported.
 */
public class DIYAdapter extends RecyclerView.Adapter<DIYAdapter.DiyHolder> {
    public ArrayList<Dial> dials;
    public Context context;
    public int style;
    public ItemClickListener listener;

    public DIYAdapter(ArrayList<Dial> dials, Context context, int style) {
        // A null list becomes an empty one, so getItemCount and onItemClick never meet null. A
        // given list is kept by reference, so the caller's Dial objects get their check flags
        // changed here.
        this.dials = dials == null ? new ArrayList<>() : dials;
        this.context = context;
        this.style = style;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DiyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no parent passed, the layout_ attributes on the row's root element are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(style == 0 ? R.layout.user_adaper_dail : R.layout.user_adaper_dail_06, null);
        DiyHolder holder = new DiyHolder(view);
        // getAdapterPosition gives NO_POSITION (-1) while the row is between layouts; the range
        // check in onItemClick drops it.
        view.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
        return holder;
    }

    public final void onItemClick(int position) {
        // Drops -1 and stale positions; with three dials, position 3 is ignored.
        if (position < 0 || position >= dials.size()) return;
        // Each flag is rewritten, so tapping position 1 of three gives false, true, false whatever
        // was checked before.
        for (int i = 0; i < dials.size(); i++) {
            dials.get(i).setCheck(i == position);
        }
        // The whole list is redrawn because the previously checked row is not tracked.
        notifyDataSetChanged();
        // The listener runs after the flags change, so it sees the new selection.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DiyHolder holder, int position) {
        Dial dial = dials.get(position);
        // The frame is green for the checked dial and gray for the rest.
        holder.dialImage.setStrokeColor(context.getColorStateList(dial.isCheck() ? R.color.user_green : R.color.progress_gray_bg));
        ImageUtil.INSTANCE.loadUrlWithPlaceholder(context, dial.getPointerImg(), holder.dialImage, R.mipmap.dial_default);
        // The delete icon is not in every row layout; where present it stays hidden, as this list
        // offers no delete.
        if (holder.deleteImage != null) {
            holder.deleteImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dials.size();
    }

    public static class DiyHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView dialImage;
        public View deleteImage;

        public DiyHolder(@NonNull View itemView) {
            super(itemView);
            dialImage = itemView.findViewById(R.id.imageView);
            deleteImage = itemView.findViewById(R.id.dial_del_img);
        }
    }
}
