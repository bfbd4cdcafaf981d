/*
 * Holds one tab's icons, title resource and fragment class, and builds its view lazily.
 * inflateView must run first: setSelected does nothing until then, and setVisible reads the view
 * it creates. setSelected then swaps icon, background and label colour; getTitle resolves the
 * title string once and caches it.
 */
package ui.tab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norsavo.blewatch.R;

public class TabItem {
    public Class<? extends Fragment> fragmentClass;
    public int normalIconRes;
    public int selectedIconRes;
    /**
     * 0 means no title: getTitle returns an empty string and the label is hidden.
     */
    public int titleRes;
    /**
     * Cache for the resolved titleRes string, filled on the first getTitle call.
     */
    public String title;

    /**
     * Created once by inflateView and reused; icon and label point into it.
     */
    public View view;
    public ImageView icon;
    public TextView label;
    public Context context;

    public TabItem(int normalIconRes, int selectedIconRes, int titleRes, Class<? extends Fragment> fragmentClass, Context context) {
        this.normalIconRes = normalIconRes;
        this.selectedIconRes = selectedIconRes;
        this.titleRes = titleRes;
        this.fragmentClass = fragmentClass;
        this.context = context;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }


    public int getNormalIconRes() {
        return normalIconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
    public String getTitle() {
        if (titleRes == 0) return "";
        // An empty cache is resolved again on each call, so a resource that resolves to an empty
        // string is looked up every time.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(titleRes);
        }
        return title;
    }

    public View inflateView() {
        if (view == null) {
            // Inflated with no parent, so the caller must add it to a container; later calls
            // return this same view.
            view = LayoutInflater.from(context).inflate(R.layout.tab_host_layout, null);

            icon = view.findViewById(R.id.tabIv);
            label = view.findViewById(R.id.tabTv);
            if (titleRes == 0){
                label.setVisibility(View.GONE);
            }else {
                label.setVisibility(View.VISIBLE);
                label.setText(getTitle());
            }
            // Starts with the unselected icon; setSelected(true) switches it.
            icon.setImageResource(normalIconRes);
        }
        return view;
    }
    public void setSelected(boolean selected) {

        // icon is set only by inflateView, so before inflation this call does nothing, and the
        // selection state is not stored for later.
        if (icon != null) {

            if (selected) {
                icon.setImageResource(selectedIconRes);
                // Selected tabs get the drawable background and a black label; unselected ones
                // revert to plain white with a gray label.
                view.setBackground(context.getDrawable(R.drawable.app_bg_host_tab));
                label.setTextColor(Color.BLACK);
            } else {
                icon.setImageResource(normalIconRes);
                view.setBackgroundColor(Color.WHITE);
                label.setTextColor(Color.GRAY);
            }
        }
    }
    /**
     * Needs the view from inflateView; GONE removes the tab from layout rather than only hiding
     * it.
     */
    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
