/*
 * Adapts the card list for the drag list. Two entries in dividers act as section headers. getView
 * looks up each row's item in dividers with indexOf, which uses equals. A match is drawn as a grey
 * header with no icon or handle; any other item is drawn as a card whose icon and text come from
 * HealthDataType. getAllCards reads the adapter's items back in position order.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.List;

import app.device.HealthDataType;

/**
 * The card editor's rows for DragListView: the two dividers as section titles (no drag handle),
 * every other row a card with its icon, name and drag handle.
 */
public class CardAdapter extends ArrayAdapter<HealthyCardData> {
    /**
     * Index 0 in this list gets the "shown" title, and any other index gets the "hidden" title.
     */
    public List<HealthyCardData> dividers;

    public CardAdapter(Context context, List<HealthyCardData> cards, List<HealthyCardData> dividers) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, cards);
        this.dividers = dividers;
    }

    /**
     * The rows in their current order, dividers included.
     */
    public List<HealthyCardData> getAllCards() {
        List<HealthyCardData> all = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            all.add(getItem(i));
        }
        return all;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored, so every row is inflated fresh and never inherits a header's
        // hidden icon or grey text.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.healthy_item_card_edit, parent, false);
        HealthyCardData card = getItem(position);
        TextView title = view.findViewById(R.id.cardTitleTv);
        ImageView icon = view.findViewById(R.id.cardIconIv);
        View handle = view.findViewById(R.id.drag_list_item_image);
        int divider = dividers.indexOf(card);
        if (divider >= 0) {
            view.setBackgroundColor(Color.TRANSPARENT);
            icon.setVisibility(View.GONE);
            handle.setVisibility(View.GONE);
            title.setTextColor(Color.GRAY);
            title.setText(getContext().getString(divider == 0 ? R.string.screens_card_shown : R.string.screens_card_hidden));
        } else {
            // card.type selects both the icon and the name resources.
            HealthDataType type = HealthDataType.getHealthy(card.type);
            icon.setImageResource(type.getResId());
            title.setText(getContext().getString(type.getTextId()));
        }
        return view;
    }
}
