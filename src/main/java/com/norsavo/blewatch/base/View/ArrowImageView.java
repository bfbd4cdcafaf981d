/*
 * Image view that mirrors itself horizontally by rotating 180° around the Y axis when the default
 * locale reads right to left. The check is made once, in each constructor.
 */
package com.norsavo.blewatch.base.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Locale;

public class ArrowImageView extends androidx.appcompat.widget.AppCompatImageView {
    public ArrowImageView(Context context) {
        super(context);
        applyRtlMirror();
    }

    public ArrowImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyRtlMirror();
    }

    public ArrowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRtlMirror();
    }

    public final void applyRtlMirror() {
        if (isRtl()) {
            setRotationY(180f);
        }
    }

    public final boolean isRtl() {
        // Uses the default locale, not the view's resolved layout direction. A locale change after
        // construction is not picked up.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
