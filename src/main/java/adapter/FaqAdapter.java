/*
 * Lists the FAQ titles plus one fixed closing row. The count is always one more than the list, so
 * even an empty or null list shows the service and privacy row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavo.user.HttpModel.FaqModel;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The FAQ titles, followed by one more row for the service and privacy page.
 */
public class FaqAdapter extends BaseAdapter {
    public Context context;
    public List<FaqModel> faqList = new ArrayList<>();

    public FaqAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FaqModel> list) {
        // A null list becomes empty. A non-null list is kept as given, so later changes by the
        // caller show on the next refresh.
        faqList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return faqList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The extra last row has no model behind it.
        return position < faqList.size() ? faqList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are safe to reuse because every row sets its title below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.user_adapter_text_item, parent, false);
        TextView title = view.findViewById(R.id.itemTitleTv);
        title.setText(position < faqList.size() ? faqList.get(position).getTitle() : context.getString(R.string.screens_service_privacy));
        return view;
    }
}
