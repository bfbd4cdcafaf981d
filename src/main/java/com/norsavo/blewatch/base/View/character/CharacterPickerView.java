/*
 * Builds three hidden NumberPickers in equal-width columns; setItems fills and shows the wheels
 * that get texts and hides the rest. Positions are read straight from the pickers, and a user
 * scroll on any wheel reports all three positions through one listener. The cyclic flag is kept so
 * that wheels filled later get the same wrapping.
 */
package com.norsavo.blewatch.base.View.character;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Up to three wheels of text side by side, one NumberPicker each. A wheel given no list stays
 * hidden and reports position 0.
 */
public class CharacterPickerView extends LinearLayout {

    public interface OnOptionChangedListener {
        void onOptionChanged(int option1, int option2, int option3);
    }

    public final NumberPicker[] wheels = new NumberPicker[3];
    public boolean cyclic;
    public OnOptionChangedListener optionChangedListener;

    public CharacterPickerView(Context context) {
        this(context, null);
    }

    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            // Keeps the picker's text field from taking focus, so tapping a wheel does not bring
            // up the keyboard.
            wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            wheel.setVisibility(View.GONE);
            // NumberPicker calls this only for a change the user makes, not for setValue, so
            // setCurrentPositions reports nothing.
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> notifyOptionChanged());
            wheels[i] = wheel;
            addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** One wheel only. */
    public void setPicker(List<String> options) {
        setItems(options, null, null);
    }

    public void setItems(List<String> options1, List<String> options2, List<String> options3) {
        setWheel(wheels[0], options1);
        setWheel(wheels[1], options2);
        setWheel(wheels[2], options3);
    }

    private void setWheel(NumberPicker wheel, List<String> options) {
        // The old texts are dropped before the range changes, because NumberPicker shows displayed
        // values by index and a longer range over a shorter old array would fail.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        if (options == null || options.isEmpty()) {
            // A null or empty list leaves the range at 0..0, so the hidden wheel's value is 0.
            wheel.setMaxValue(0);
            wheel.setVisibility(View.GONE);
            return;
        }
        wheel.setMaxValue(options.size() - 1);
        wheel.setDisplayedValues(options.toArray(new String[0]));
        // Set after the range, because NumberPicker decides from its current range whether it can
        // wrap.
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setVisibility(View.VISIBLE);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    /** Selects a position in the first wheel. */
    public void setSelectOptions(int option1) {
        setCurrentPositions(option1, 0, 0);
    }

    public void setCurrentPositions(int option1, int option2, int option3) {
        // NumberPicker keeps each value inside its range, so a hidden wheel stays at 0.
        wheels[0].setValue(option1);
        wheels[1].setValue(option2);
        wheels[2].setValue(option3);
    }

    public void setSelectedPositions(int option1, int option2, int option3) {
        setCurrentPositions(option1, option2, option3);
    }

    public int[] getCurrentPositions() {
        return new int[]{wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue()};
    }

    /** Called after each scroll of any wheel, with the positions of all three. */
    public void setOnOptionChangedListener(OnOptionChangedListener listener) {
        this.optionChangedListener = listener;
    }

    private void notifyOptionChanged() {
        if (optionChangedListener != null) {
            int[] positions = getCurrentPositions();
            optionChangedListener.onOptionChanged(positions[0], positions[1], positions[2]);
        }
    }
}
