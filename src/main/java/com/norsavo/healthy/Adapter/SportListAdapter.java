/*
 * Shows workout records in a RecyclerView, with some records acting as month headings. `sportList`
 * supplies every row, and a record is a heading (type 0) when `headers` contains it. Only data
 * rows get a click handler, which reports the row's current adapter position to the
 * ItemClickListener. Binding resolves the sport type through SportType.getSportModel and falls
 * back to a fixed name and icon when none matches. It then formats date, calories and minutes, and
 * shows the GPS icon only when the record has latitude data. The context passed to the constructor
 * is used to load display strings.
 */
package com.norsavo.healthy.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.SportTypeModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.Locale;

import app.device.SportType;
import app.download.SportDataRepository;
import listener.ItemClickListener;
import app.prefs.AppPrefs;
import app.prefs.DateUtil;

public class SportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<SportData> sportList = new ArrayList<>(), headers = new ArrayList<>();

    public ItemClickListener listener;

    public Context context;

    public SportListAdapter(Context context){
        this.context = context;
    }

    /**
     * The argument order is headers first, then rows. Both lists are stored by reference and every
     * row is rebound.
     */
    public void updateData(ArrayList<SportData> monthHeaders, ArrayList<SportData> sportDataList){
        this.headers = monthHeaders;
        this.sportList = sportDataList;
        notifyDataSetChanged();

    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        if (viewType ==0 ){

            View view = inflater.inflate(R.layout.healthy_adapter_sport_time_list,null);

            holder = new SportTimeHolder(view);

        }else {

            View view = inflater.inflate(R.layout.healthy_adapter_sport_list,null);

            holder = new SportDataHolder(view);
            // holder is reassigned in this method, so the anonymous listener needs this separate
            // effectively final copy.
            RecyclerView.ViewHolder finalHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at creation, so it
                    // follows later inserts and moves. NO_POSITION, returned while an update is
                    // pending, is ignored. The index is into sportList, headings included.
                    if (listener != null && finalHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onItemClick(finalHolder.getAdapterPosition());
                }
            });
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        SportData sportData = sportList.get(position);

        if (holder.getItemViewType() == 0){
            SportTimeHolder timeHolder = (SportTimeHolder) holder;

            timeHolder.timeText.setText(DateUtil.formatSeconds(sportData.time,"yyyy/MM"));

        }else {

            // The lookup can return null, which the name and icon branch below handles.
            SportTypeModel sportTypeModel = SportType.getSportModel(sportData.type);


            Dt.d("SportListAdapter getSportType sportTypeModel = " + sportTypeModel);

            SportDataHolder dataHolder = (SportDataHolder) holder;
            // Dropping the first five characters removes a four-digit year and its slash, so a
            // value formatted as yyyy/MM/dd shows as MM/dd.
            dataHolder.timeText.setText(DateUtil.formatSeconds(sportData.time,"yyyy/MM/dd").substring(5));

            // Locale.ENGLISH keeps the dot as the decimal separator. sportTime/60 is integer
            // division, so 150 shows as 2 min.
            dataHolder.dataText.setText(String.format(Locale.ENGLISH,"%.1f kcal,%d min", SportDataRepository.getInstance().convertCalorie(sportData.calorie), sportData.sportTime/60));

            // Unknown sport types fall back to the outrun string and the hwp_04 icon.
            if(sportTypeModel == null){
                ((SportDataHolder) holder).typeText.setText(context.getString(R.string.outrun));
                ((SportDataHolder) holder).typeIcon.setImageResource(R.mipmap.hwp_04);
            }else {
                ((SportDataHolder) holder).typeText.setText(context.getString(sportTypeModel.getSportStr()));
                ((SportDataHolder) holder).typeIcon.setImageResource(sportTypeModel.getType());
            }

            // Same as getItemCount() - 1. Both branches set visibility so a recycled row does not
            // keep the bottom layout shown.
            if(position == sportList.size() -1){

                dataHolder.bottomLayout.setVisibility(View.VISIBLE);

            }else {

                dataHolder.bottomLayout.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty is true for both null and "", and either one hides the GPS icon.
            if (TextUtils.isEmpty(sportData.latArray)){
                dataHolder.gpsIcon.setVisibility(View.GONE);
            }else {
                dataHolder.gpsIcon.setVisibility(View.VISIBLE);
            }



        }



    }

    @Override
    public int getItemViewType(int position) {


        SportData sportData = sportList.get(position);
        if (headers.contains(sportData)){
            //head
            return 0;
        }else{
            //data
            return 1;
        }



    }

    @Override
    public int getItemCount() {
        return sportList.size();
    }

    /**
     * Static holder for heading rows; it holds no reference to the adapter.
     */
    public static class SportTimeHolder extends RecyclerView.ViewHolder {

        public TextView timeText;

        public SportTimeHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeTv);
        }
    }

    public static class SportDataHolder extends RecyclerView.ViewHolder{

        /**
         * Hides the inherited itemView field; the constructor assigns it the same view passed to
         * super.
         */
        public View itemView;

        public TextView timeText, typeText, dataText;
        public ImageView typeIcon, gpsIcon;
        public RelativeLayout bottomLayout;

        public SportDataHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;

            timeText = itemView.findViewById(R.id.timeTv);
            typeText = itemView.findViewById(R.id.typeTv);
            dataText = itemView.findViewById(R.id.dataTv);
            typeIcon = itemView.findViewById(R.id.typeIv);
            gpsIcon = itemView.findViewById(R.id.gpsIv);
            bottomLayout = itemView.findViewById(R.id.bottomRl);

        }
    }
}
