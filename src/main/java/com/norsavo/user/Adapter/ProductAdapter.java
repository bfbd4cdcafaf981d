package com.norsavo.user.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists product configs by name and image. A tap reports the adapter position to the listener.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private Context context;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    /**
     * Owned by the adapter. setProducts copies into it, so later changes to the caller's list have
     * no effect here.
     */
    private List<SportWatchAppFunctionConfigDTO> products = new ArrayList<>();
    private listener.ItemClickListener listener;

    public void setListener(listener.ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_adapter_device_list,null);
        final  ProductViewHolder productViewHolder = new ProductViewHolder(itemView);

        // Attached once per holder. The position is read at click time and can be
        // RecyclerView.NO_POSITION (-1) while the item is being removed, and it is passed on as
        // is. The listener must be set before the first click.
        productViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(productViewHolder.getAdapterPosition());
            }
        });
        return productViewHolder;

    }

    /**
     * A null argument throws at addAll, after the old items have already been cleared.
     */
    public void setProducts(List<SportWatchAppFunctionConfigDTO> products) {
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        SportWatchAppFunctionConfigDTO product = products.get(position);
        holder.getNameView().setText(product.appName);
        Glide.with(context).load(product.productImg)
                .x(R.mipmap.adddevice_circle)
                .into(holder.getWatchImage());
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private ImageView watchImage;

        public ProductViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.nameView = (TextView) rootView.findViewById(R.id.nameTv);
            this.watchImage = (ImageView) rootView.findViewById(R.id.watchIv);
        }

        public View getRootView() {
            return rootView;
        }

        public ImageView getWatchImage() {
            return watchImage;
        }

        public TextView getNameView() {
            return nameView;
        }
    }

}
