package com.norsavo.sport.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.norsavo.healthy.View.HeartLevelView;

/**
 * The six heart-rate zones of a workout, drawn like the health report's zone bar.
 */
public class SportHeartLevelView extends HeartLevelView {
    public SportHeartLevelView(Context context) {
        super(context);
    }

    public SportHeartLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SportHeartLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
