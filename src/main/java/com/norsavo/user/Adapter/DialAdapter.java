/*
 * Shows watch-face previews in a RecyclerView grid, tracks which one is checked, and shows a
 * delete icon on editable dials when edit mode is on. Tile size comes from static widths that
 * calcItemWidth stores from the screen width. That call must come before binding, or loadPreview
 * leaves the images unsized. screenType is read once from the stored sport config and picks both
 * the item layout and square versus taller tiles. Taps on a tile or on its delete icon go to one
 * OnDialSelectListener, which tells them apart by the clicked view's id.
 */
package com.norsavo.user.Adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.user.R;

import java.util.List;

import app.prefs.AppPrefs;

import app.download.SportDataRepository;

public class DialAdapter extends RecyclerView.Adapter<DialAdapter.DialViewHolder>{
    private List<Dial> dials;
    private Context context;
    private OnDialSelectListener itemClickListener;
    /**
     * Only the three-argument constructor sets this; while it is false, no delete icon shows
     * whatever each dial's own edit flag says.
     */
    private boolean editMode=false;

    /**
     * Static and shared by every instance: the last calcItemWidth call sets it, whatever its
     * column count, and loadPreview skips resizing while it is still 0.
     */
    public static int itemWidth = 0;
    public static int itemWidthThreeColumn = 0;
    public static int itemWidthOther = 0;
    /**
     * 0 selects the square layout and tile; any other value selects the alternate layout and a
     * 1.18 height ratio. It stays 0 when no config is found.
     */
    private int screenType = 0;
    /**
     * Static flag checked by removeDial: while it is true, the last remaining dial keeps its edit
     * flag.
     */
    public static boolean singleItemEditLocked = false;

    public DialAdapter(List<Dial> dials, Context context, boolean editMode) {
        this.dials = dials;
        this.context = context;
        this.editMode = editMode;
        // The config is looked up by the key that the preferences hold for this context.
        SportWatchAppFunctionConfigDTO dto = SportDataRepository.getInstance().getSportConfig(AppPrefs.getInstance().getConfigKey(context));
        if(dto!=null)
            screenType = dto.screenType;
    }

    public DialAdapter(List<Dial> dials, Context context) {
        this.dials = dials;
        this.context = context;
        SportWatchAppFunctionConfigDTO dto = SportDataRepository.getInstance().getSportConfig(AppPrefs.getInstance().getConfigKey(context));
        if(dto!=null)
            screenType = dto.screenType;
    }
    /**
     * Full display width in pixels, read through the default display of the activity's window
     * manager.
     */
    public static int getScreenWidth(FragmentActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x; // 屏幕的寬度（像素）

    }
    public static int getThreeColumnWidth(FragmentActivity activity){
        return calcItemWidth(activity,3F);
    }
    /**
     * Subtracts dpToPx(70) from the screen width and divides by the column count. For example, a
     * 1080 px screen where that margin is 210 px gives (1080 - 210) / 3 = 290. The tolerance
     * comparison decides whether colum counts as 3, and the result also becomes the shared
     * itemWidth.
     */
    public static int calcItemWidth(FragmentActivity activity, float colum){
        float px = ImageUtil.INSTANCE.dpToPx(70);
        float width = (float) (getScreenWidth(activity) - px ) / colum;
        if((Math.abs(colum - 3F) < 0.00001f)){
            itemWidthThreeColumn =  (int) width;

        }else{
            itemWidthOther = (int) width;
        }

        itemWidth = (int) width;
        return itemWidth;
    }
    /**
     * Clamps the position into range, so position 5 with three dials reads index 2. On an empty
     * list the clamp yields -1, and a fresh Dial is returned instead of throwing.
     */
    public Dial getDial(int position){
        if(position < 0){
            position = 0;
        }else if(position >= dials.size()){
            position = dials.size() - 1;
        }
        Dial dial= new Dial();
        if(dials.size() > position && position >= 0){
            dial = dials.get(position);
        }
        return dial;

    }

    /**
     * Resizes the image's layout params before loading so the tile matches the grid. For example,
     * itemWidth 290 gives 290×290 when screenType is 0, and otherwise 290×342 (290 × 1.18,
     * truncated). Glide shows the dial_default placeholder until the URL loads.
     */
    public final void loadPreview(String url, ShapeableImageView imageView) {
        if(itemWidth > 0){
            // The cast requires the image's parent in both item layouts to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if(layoutParams != null){
                if(screenType==0){
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemWidth ;

                }else{
                    layoutParams.width = itemWidth;
                    layoutParams.height = (int) (itemWidth  * 1.18F);
                }
            }
        }
        Glide.with(context).load(url)
                .placeholder(R.mipmap.dial_default)
                .into(imageView);
    }


    @Override
    public int getItemCount() {
        return dials.size();
    }
    @Override
    public long getItemId(int position) {
        // The id is the dial's hashCode, so it depends on how Dial defines hashCode.
        return dials.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull DialAdapter.DialViewHolder holder, int position) {
        Dial dialGroup = getDial(position);

        // The stroke colour marks the checked dial green and the others gray.
        // Context.getColorStateList exists only from API 23, so older devices keep the layout's
        // stroke.
        if (dialGroup.isCheck()){
            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
                holder.getDialImage().setStrokeColor(context.getColorStateList(R.color.user_green));
            }
        }else{
            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
                holder.getDialImage().setStrokeColor(context.getColorStateList(R.color.progress_gray_bg));
            }
        }


        // Setting GONE in the other branch stops a recycled holder from keeping a previous dial's
        // delete icon.
        if(editMode&&dials.get(position).isEdit()){
            holder.getDeleteImage().setVisibility(View.VISIBLE);
        }else{
            holder.getDeleteImage().setVisibility(View.GONE);
        }
        loadPreview(dials.get(position).getPreviewUrl(),holder.getDialImage());
        // Listeners are reattached on every bind. They read the holder's layout position at tap
        // time rather than the bound position.
        holder.getRootView().setOnClickListener(v -> onItemSelected(holder,v));
        holder.getDeleteImage().setOnClickListener(v -> onDeleteClick(holder,v));


    }
    /**
     * A tap on the already checked dial only notifies the listener. Otherwise every checked dial
     * is cleared and refreshed, this one is checked, the listener is told, and its row is
     * refreshed, so exactly one dial is checked after the tap.
     */
    private void onItemSelected(DialViewHolder holder,View v){
        int position = holder.getLayoutPosition();
        Dt.d("DialAdapter setOnClickListener fruitView select=" + position);
        // Positions outside 0..count-1 are ignored, such as -1 for a holder that is not laid out.
        if(position >= 0 && position < getItemCount()){
            if(dials.get(position).isCheck()){
                itemClickListener.onDialSelected(v.getId(),position);

            } else{
                for (Dial dialModel:dials) {
                    if (dialModel.isCheck()){
                        dialModel.setCheck(false);
                        notifyItemChanged(dials.indexOf(dialModel));
                    }
                }
                dials.get(position).setCheck(true);
                itemClickListener.onDialSelected(v.getId(),position);
                notifyItemChanged(position);
            }
        }
    }
    private void onDeleteClick(DialAdapter.DialViewHolder holder,View v){
        int position = holder.getLayoutPosition();
        Dt.d("DialAdapter setOnClickListener delImg select=" + position);
        if(position >= 0 && position < getItemCount()){
             // Reports the delete icon's view id with the position, so the listener tells deletion
             // from selection by that id.
             itemClickListener.onDialSelected(v.getId(),position);
        }
    }

    @NonNull
    @Override
    public DialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // Inflating with a null parent means the inflater does not apply the root's layout params
        // from the XML.
        if(screenType==0){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_adaper_dail,null);
        }else{
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_adaper_dail_06,null);
        }

        DialViewHolder viewHolder = new DialViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Removes the dial by equality. When exactly one dial remains and singleItemEditLocked is
     * false, that dial's edit flag is cleared so its delete icon hides. This check runs even when
     * nothing was removed, but the full refresh only follows a successful removal.
     */
    public void removeDial(Dial dial) {
        if(dials != null){
            Dt.d(getClass().getSimpleName() + " removeDial dialArrayList != null ");
            boolean del = dials.remove(dial);
            Dt.d(getClass().getSimpleName() + " removeDial dialArrayList != null del = " + del);
            // 表盤不足兩個時可以解凍編輯模式
            if(getItemCount() == 1){
                if(!singleItemEditLocked){
                    dials.get(0).setEdit(false);
                }

            }
            if(del){
                notifyDataSetChanged();
            }
        }
    }

    public class DialViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ShapeableImageView dialImage;
        private ImageView deleteImage;
        public DialViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.dialImage = (ShapeableImageView) itemView.findViewById(R.id.imageView);
            this.deleteImage = (ImageView) itemView.findViewById(R.id.dial_del_img);

        }

        public View getRootView() {
            return rootView;
        }


        public ImageView getDeleteImage() {
            return deleteImage;
        }

        public ShapeableImageView getDialImage() {
            return dialImage;
        }
    }

    public void setOnItemClickListener(OnDialSelectListener onDialSelectListener) {
        this.itemClickListener = onDialSelectListener;
    }
    public interface OnDialSelectListener{
        void onDialSelected(int pos,int position);
    }
    /**
     * Replaces the backing list by reference and refreshes all rows. A null list is ignored, and
     * the old list stays.
     */
    public void setDials(List<Dial> dialList) {
        Dt.d(getClass().getSimpleName() + " setupDatas ");
        if(dialList != null){
            Dt.d(getClass().getSimpleName() + " setupDatas dialArrayList != null ");
            dials = dialList;
            notifyDataSetChanged();
        }
    }
}
