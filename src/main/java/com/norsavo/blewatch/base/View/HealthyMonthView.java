/*
 * Draws month-grid cells for the calendarview library. The type of each day's first scheme chooses
 * a round background image, and it sets a starting text color. A selected day gets a glowing ring
 * in the scheme's color. onDrawText then sets the final text color, draws the day number (or "今"
 * for today in a Chinese locale), and strikes through days that onCalendarIntercept rejects.
 * onPreviewHook sets radius, which both the background and the ring use.
 */
package com.norsavo.blewatch.base.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.norsavo.blewatch.base.R;
import com.norsavo.blewatch.base.Util.Dt;

import java.util.HashMap;

public class HealthyMonthView extends com.haibin.calendarview.MonthView {
    /**
     * These type constants are compared with getType() of a day's first scheme.
     */
    public static final int TYPE_PREGNANT = 0;
    public static final int TYPE_PREDICTED = 1;
    public static final int TYPE_EASY_PREGNANT = 2;
    public static final int TYPE_OTHER = 3;

    public int radius;
    public Paint selectPaint = new Paint();
    public Paint fillPaint = new Paint();
    public Paint strikePaint = new Paint();
    public boolean isChinese = false;
    public int inset;
    public static final HashMap<Integer, Integer> typeColorMap = new HashMap<>();

    static {
        // Type 0 maps to 1, type 2 to 2 and type 3 to 0. Type 1 has no entry.
        typeColorMap.put(0, 1);
        typeColorMap.put(2, 2);
        typeColorMap.put(3, 0);
    }

    public HealthyMonthView(Context context) {
        super(context);

        selectPaint.setAntiAlias(true);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(dpToPx(context, 1));
        // BlurMaskFilter is not drawn under hardware acceleration, so the whole view uses a
        // software layer. The SOLID blur adds a 30 px glow outside the ring's stroke.
        setLayerType(View.LAYER_TYPE_SOFTWARE, selectPaint); // 关闭硬件加速
        selectPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID)); // 设置模糊效果

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strikePaint.setColor(0xFF9F9F9F);
        strikePaint.setAntiAlias(true);
        strikePaint.setStrokeWidth(dpToPx(context, 2));
        strikePaint.setFakeBoldText(true);

        // The strike line starts and ends 18dp in from each cell corner.
        inset = dpToPx(context, 18);

        String lang = context.getResources().getConfiguration().locale.getLanguage();
        // Matches language codes ending in "zh", such as "zh". This decides whether today shows
        // "今".
        if (lang.endsWith("zh")){
            isChinese = true;
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 18dp at density 2.75 gives 49.5 + 0.5 = 50.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // 计算中心点
        int centerX = x + mItemWidth / 2;
        int centerY = y + mItemHeight / 2;

        if(calendar.getSchemes() != null){
            // Only the first scheme counts. A non-null scheme list is assumed to have at least one
            // entry.
            int type = calendar.getSchemes().get(0).getType();
            Bitmap originalBitmap;
            switch (type){
                case TYPE_PREGNANT:
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.female_pregnancy_bg);
                    mSchemeTextPaint.setColor(Color.BLACK);
                    break;
                case TYPE_PREDICTED:
                    // Today, when it is a predicted day, uses the pregnancy background, and
                    // onDrawText makes its text white.
                    if(calendar.isCurrentDay()){
                        originalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.female_pregnancy_bg);
                    }else {
                        originalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.female_predicted_bg);
                    }
                    mSchemeTextPaint.setColor(Color.WHITE);
                    break;
                case TYPE_EASY_PREGNANT:
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.female_easypregnancy_bg);
                    mSchemeTextPaint.setColor(Color.BLACK);
                    break;
                case TYPE_OTHER:
                    mSchemeTextPaint.setColor(Color.BLACK);
                    originalBitmap = null;
                    break;
                default:
                    originalBitmap = null;
                    break;
            }
            if (originalBitmap != null) {
                // The resource is decoded and scaled on every draw into a square of 2 * radius,
                // centered on the cell.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, radius*2, radius*2, true);
                canvas.drawBitmap(scaledBitmap, centerX-radius, centerY-radius, null);
            }
        }else {
            mSchemeTextPaint.setColor(Color.BLACK);
        }
        // The day's number is drawn once, by onDrawText, which follows.
    }

    /**
     * 绘制选中的日期
     * @param canvas 画布
     * @param calendar 日历日历calendar
     * @param x 日历的x起点坐标
     * @param y 日历的y起点坐标
     * @return true 则绘制onDrawScheme，false则不绘制onDrawScheme
     */
    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        Dt.d("onDrawText onDrawSelected");
        int centerX = x + mItemWidth / 2;
        int centerY = y + mItemHeight / 2;
        // The ring takes the scheme's own color, except for TYPE_OTHER and days with no scheme,
        // which get gray.
        if(calendar.getSchemes() != null){
            int type = calendar.getSchemes().get(0).getType();
            if(type != TYPE_OTHER){
                selectPaint.setColor(calendar.getSchemes().get(0).getShcemeColor());
            }else {
                selectPaint.setColor(Color.parseColor("#9EA3AE"));
            }
        }else {
            selectPaint.setColor(Color.parseColor("#9EA3AE"));
        }

        canvas.drawCircle(centerX, centerY, radius, selectPaint);
        // Returning true makes the library draw the scheme background as well.
        return true;
    }


    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        // The text baseline is raised by 1dp.
        float textY = mTextBaseLine + y - dpToPx(getContext(),1);
        int cx = x + mItemWidth / 2;

        // This color replaces the one onDrawScheme set. Pregnant and easy-pregnant days get white,
        // and predicted days get white only when they are today. Other types keep the earlier
        // color.
        if(calendar.getSchemes() != null){
            int type = calendar.getSchemes().get(0).getType();
            switch (type){
                case TYPE_PREGNANT:
                case TYPE_EASY_PREGNANT:
                    mSchemeTextPaint.setColor(Color.WHITE);
                    break;
                case TYPE_PREDICTED:
                    if(calendar.isCurrentDay()){
                        mSchemeTextPaint.setColor(Color.WHITE);
                    }else {
                        mSchemeTextPaint.setColor(Color.BLACK);
                    }
                    break;
                default:
                    break;
            }
        }

        String text = isChinese && calendar.isCurrentDay() ? "今":String.valueOf(calendar.getDay());
        if (isSelected) {
            Dt.d("onDrawText isSelected");
            canvas.drawText(text, cx, textY, mSchemeTextPaint);
        } else if (hasScheme) {
            Dt.d("onDrawText hasScheme");
            canvas.drawText(text, cx, textY, mSchemeTextPaint);
        } else {
            // Resetting the scheme paint to black here clears the color for the next cell. The
            // number itself is drawn with the current-day or current-month paint.
            mSchemeTextPaint.setColor(Color.BLACK);
            Dt.d("onDrawText mOtherMonthTextPaint");
            canvas.drawText(text, cx, textY, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }

        if(onCalendarIntercept(calendar)){
            // A diagonal runs from the inset top-left corner to the inset bottom-right corner.
            canvas.drawLine(x + inset,y + inset,x + mItemWidth - inset,y + mItemHeight - inset,strikePaint);
        }
    }

    @Override
    public void onPreviewHook() {
        // Integer division happens before the multiply. For example, a 150×120 cell gives 120 / 7
        // = 17, then 17 * 3 + 6 = 57.
        radius = Math.min(mItemWidth, mItemHeight) / 7 * 3 + 6;
        mSchemeTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setTextSize(dpToPx(getContext(),16));
    }
}
