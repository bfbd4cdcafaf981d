/*
 * Shows a full-width, 280dp-tall popup holding a title, submit and cancel buttons and a
 * CharacterPickerView. Both constructors inflate the same layout, tag the buttons and route their
 * clicks to onClick. The setters pass positions and cyclic mode straight to the picker. On submit,
 * the picker's current three positions go to the registered OnOptionsSelectListener, and either
 * button closes the popup.
 */
package picker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavo.blewatch.base.View.character.CharacterPickerView;
import com.norsavo.user.R;

import listener.OnOptionsSelectListener;

public class PickerPopupWindow extends PopupWindow implements View.OnClickListener {
    public static final String TAG_SUBMIT = "submit";
    public static final String TAG_CANCEL = "cancel";


    public final View contentView;
    public TextView titleView;
    public final View submitButton;
    public final View cancelButton;
    public final CharacterPickerView pickerView;
    public OnOptionsSelectListener callback;


    public PickerPopupWindow(Context context, String title){
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(dpToPx(280));
        // A non-null background lets the outside-touch and back-key settings below dismiss the
        // popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.user_anim_style);

        this.contentView = LayoutInflater.from(context).inflate(R.layout.j_picker_dialog, null);
        titleView = contentView.findViewById(R.id.windowTitle);
        titleView.setText(title);
        this.submitButton = contentView.findViewById(R.id.j_btnSubmit);
        // The tags, not the view identities, are what onClick uses to tell the two buttons apart.
        submitButton.setTag(TAG_SUBMIT);
        this.cancelButton = contentView.findViewById(R.id.j_btnCancel);
        cancelButton.setTag(TAG_CANCEL);
        this.submitButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        this.pickerView = contentView.findViewById(R.id.j_optionspicker);



        setContentView(contentView);
    }

    /**
     * This constructor leaves the title text as the layout defines it. setTitle can change it
     * later.
     */
    public PickerPopupWindow(Context context){
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(dpToPx(280));
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.user_anim_style);

        this.contentView = LayoutInflater.from(context).inflate(R.layout.j_picker_dialog, null);
        titleView = contentView.findViewById(R.id.windowTitle);
        this.submitButton = contentView.findViewById(R.id.j_btnSubmit);
        submitButton.setTag(TAG_SUBMIT);
        this.cancelButton = contentView.findViewById(R.id.j_btnCancel);
        cancelButton.setTag(TAG_CANCEL);
        this.submitButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        this.pickerView = contentView.findViewById(R.id.j_optionspicker);

        setContentView(contentView);
    }

    /**
     * The result is rounded half up using the system display density. Example: 280dp at density
     * 2.0 gives 560.5, which becomes 560 pixels.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public CharacterPickerView getPickerView() {
        return this.pickerView;
    }

    public void setCurrentPositions(int option1, int option2, int option3) {
        this.pickerView.setCurrentPositions(option1, option2, option3);
    }

    public void setCyclic(boolean cyclic) {
        this.pickerView.setCyclic(cyclic);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener callback) {
        this.callback = callback;
    }

    public void setTextOffset(int textOffset) {

    }


    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // titleView is null only if the inflated layout has no view with that id.
        if (titleView != null)
            titleView.setText(title);
    }

    @Deprecated
    public void setSelectedOption(int option) {
        this.pickerView.setSelectedPositions(option, 0, 0);
    }

    @Deprecated
    public void setSelectedOptionPair(int option1, int option2) {
        this.pickerView.setSelectedPositions(option1, option2, 0);
    }

    @Deprecated
    public void setSelectedPositions(int option1, int option2, int option3) {
        this.pickerView.setSelectedPositions(option1, option2, option3);
    }

    @Override
    public void onClick(View v) {
        String str = (String) v.getTag();
        // Only the cancel tag skips the callback. With no listener set, a submit just closes the
        // popup.
        if (!str.equals(TAG_CANCEL) && callback != null) {
            // The picker's current positions are reported, not the ones given to the deprecated
            // setSelected methods. The array must have at least three elements.
            int[] selectedPositions = this.pickerView.getCurrentPositions();
            callback.onOptionsSelect(selectedPositions[0], selectedPositions[1], selectedPositions[2]);
        }



        // Runs on every click, so the popup closes whether or not a selection was reported.
        dismiss();
    }
}
