/*
 * Draws a line chart of integer samples with a gradient fill under it and dashed reference lines,
 * and shows a bubble with the value and time of a touched point. setData stores the samples and
 * scales maxValue, onSizeChanged records the size, and onDraw runs drawGrid before drawCurve; this
 * order matters because drawGrid sets the dash effect on gridPaint that the selection line reuses.
 * onTouchEvent sets selectedIndex and selected, which drawCurve reads to draw the marker and
 * bubble. The lower two-thirds of the height above a 5dp bottom margin hold the plot, and the top
 * third holds the bubble.
 */
package com.norsavo.sport.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.sport.R;

import java.util.Locale;

import app.prefs.DateUtil;

public class SportTableView extends View {
    public Paint gridPaint = new Paint(), labelPaint = new Paint(), linePaint = new Paint(), fillPaint = new Paint(), pointPaint, bubblePaint, valuePaint, timePaint;
    /**
     * density is the pixel size of 1dp from DataClient and scales every offset; maxValue is the
     * value placed on the top grid line, so it sets both the curve scale and the axis labels.
     */
    public float density, maxValue = 60;
    public int height, width;
    public boolean selected = false;//列表是否被选择
    public int[] values;
    public long startTime;

    public void setData(int[] values, long startTime) {
        Log.i("data****", "list = " + values.length);
        // A new array of a different length may not contain the old selectedIndex, so the
        // selection is cleared; a same-length array keeps the selected point.
        if (this.values != null && this.values.length != values.length) {
            selectedIndex = 0;
            selected = false;
        }
        this.values = values;
        this.startTime = startTime;
        // maxValue is set afresh here, from a floor of 60, to fit the largest sample.
        maxValue = 60;
        for (int value : values) {
            if (value > maxValue) {
                maxValue = value;
            }
        }
        // 20% headroom: a peak of 100 gives maxValue 120, so the peak sits at 100/120 of the plot
        // height and the labels run from 0 to 120 in steps of 24.
        maxValue = (float) (maxValue * 1.2);
        postInvalidate();
    }


    public SportTableView(Context context) {
        super(context);
        initPaints();
    }

    public SportTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SportTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        density = DataClient.getInstance().dp2Px(1);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(getContext().getResources().getColor(R.color.sport_green));
        gridPaint.setStrokeWidth(1);

        labelPaint.setColor(getContext().getResources().getColor(R.color.sport_gray_text));
        labelPaint.setTextSize(density * 7);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(getContext().getResources().getColor(R.color.sport_green));


        bubblePaint = new Paint();
        bubblePaint.setColor(Color.BLACK);
        valuePaint = new Paint();
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextSize(density * 16);
        timePaint = new Paint();
        timePaint.setTextSize(density * 10);
        timePaint.setColor(Color.WHITE);

        pointPaint = new Paint();
        pointPaint.setColor(getContext().getResources().getColor(R.color.sport_green));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values != null) {
            drawGrid(canvas);
            drawCurve(canvas);
        }
    }

    /**
     * 绘制背景网格
     */
    public final void drawGrid(Canvas canvas) {
        labelPaint.setTextAlign(Paint.Align.LEFT);

        gridPaint.setStrokeWidth(1);
        DashPathEffect effects = new DashPathEffect(new float[]{8,8}, 0);
        gridPaint.setPathEffect(effects);


        // Splits the plot height into five bands; with height 305 px and density 1, gap is 40 and
        // the six lines sit at y 300, 260, 220, 180, 140 and 100.
        float gap = (height - density * 5) * 2 / 3 / 5;
        String[] yLables = getYMsg();
        for (int i = 0; i < 6; i++) {
            float y = height - density * 5 - i * gap;
            Path dashPath = new Path();
            dashPath.moveTo(density * 15, y);
            dashPath.lineTo(width - density * 15, y);
            // Label i is i fifths of maxValue, drawn 3dp from the left edge and 4dp below its
            // line.
            canvas.drawText(yLables[i], density * 3, y + density * 4, labelPaint);
            canvas.drawPath(dashPath, gridPaint);
        }
    }

    /**
     * 曲线及阴影渐变
     */
    public final void drawCurve(Canvas canvas) {
        if (values == null) {
            return;
        }
        Path path = new Path();
        Path shadowPath = new Path();
        for (int i=0; i<values.length; i++) {
            //线条路径
            float x, y;
            // Maps 0 to the baseline and maxValue to the top grid line, subtracting because canvas
            // y grows downward.
            y = height - density * 5 - (height - density * 5) * 2 / 3 *  values[i] / maxValue;
            if (i == 0) {
                x = density *15;
                path.moveTo(x, y);
                shadowPath.moveTo(x, y);
            } else {
                // Points are spread evenly between the 15dp side margins: with width 330 px,
                // density 1 and four samples, the step is 100 and the points fall at x 15, 115,
                // 215 and 315.
                x = (width - density * 15 * 2) / (values.length - 1) * i;
                path.lineTo(x + density * 15, y);
                shadowPath.lineTo((width - density * 15 * 2) / (values.length - 1) * i + density * 15, y);
                // After the last point the shadow path drops to the baseline at the right margin
                // and runs back to the left margin, closing the area under the curve.
                if (i == values.length - 1) {
                    shadowPath.lineTo(width - density * 15, height - density * 5);
                    shadowPath.lineTo(density*15, height - density * 5);
                    shadowPath.close();
                }
            }
            // The fill fades from sport_green at the top of the view to colour 0, which is fully
            // transparent, at the bottom.
            LinearGradient gradient = new LinearGradient(0, 0, 0, getHeight(), getContext().getResources().getColor(R.color.sport_green), 0, Shader.TileMode.MIRROR);
            fillPaint.setShader(gradient);
        }
        canvas.drawPath(path, linePaint);
        canvas.drawPath(shadowPath, fillPaint);

        //指示线路径
        if (selected) {
            float x, y;
            x = (width - density * 15 * 2) / (values.length - 1) * selectedIndex + density * 15;
            y = height - density * 5 - (height - density * 5) * 2 / 3 *  values[selectedIndex] / maxValue;
            canvas.drawCircle(x, y, density * 2, pointPaint);
            Path selectPath = new Path();
            // The marker line runs from just above the plot area down to the baseline and draws
            // with gridPaint, so it is dashed by the effect set in drawGrid.
            selectPath.moveTo(x, height / 3 - density * 5);
            selectPath.lineTo(x, height - density * 5);
            canvas.drawPath(selectPath, gridPaint);

            // Clamping keeps the 80dp-wide bubble inside the view; the dot and marker line above
            // use the unclamped x.
            x = x < density * 40 ? density*40 : x;
            x = x > width - density*40 ? width - density*40 : x;
            canvas.drawRoundRect(x - density * 40, density*10, x + density * 40, height / 3 - density * 15, density*10, density*10, bubblePaint);
            String msgValue = String.format(Locale.ENGLISH, "%d", values[selectedIndex]);
            // Samples are 10 time units apart, so index 3 shows startTime plus 30.
            String msgTime = DateUtil.formatSeconds(startTime +  selectedIndex * 10, "MM-dd HH:mm");
            float valueWidth = valuePaint.measureText(msgValue);
            float timeWidth = timePaint.measureText(msgTime);
            canvas.drawText(msgValue, x - valueWidth/2, height / 3 - density * 23, valuePaint);
            canvas.drawText(msgTime, x - timeWidth/2, density * 10 + density * 18, timePaint);
        }
    }

    //选择的点序号
    public int selectedIndex;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch selects the nearest point, which then shows its value.
        if (values != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                selected = true;
                // Touches in the side margins snap to the first or last point.
                if (x < density * 15) {
                    selectedIndex = 0;
                } else if (x > width - density * 15) {
                    selectedIndex = values.length - 1;
                } else {
                    // The touch lies between points i and i+1 when the differences from both have
                    // opposite signs; the nearer point wins and a tie goes to i. With points at
                    // 15, 115, 215 and 315, x 150 is 35 from 115 and 65 from 215, giving index 1.
                    // A touch exactly on a point gives a zero product, matches no interval and
                    // leaves selectedIndex as it was.
                    for (int i = 0; i<values.length-1; i++) {
                        if ( (x - ((width - density * 15 * 2) / (values.length - 1) * i  + density * 15))
                                * (x - ((width - density * 15 * 2) / (values.length - 1) * (i + 1) + density * 15)) < 0) {
                            selectedIndex = Math.abs(x - (((width - density * 15 * 2) / (values.length - 1) * (i) + density * 15))) >
                                    Math.abs(x - (((width - density * 15 * 2) / (values.length - 1) * (i + 1) + density * 15))) ? i + 1 : i;
                            break;
                        }
                    }
                }
            }
            // Redraws on every touch action while data exists, not only on ACTION_DOWN.
            postInvalidate();
        }
        return super.onTouchEvent(event);
    }

    private String[] getYMsg() {
        String[] temp = new String[6];
        // The label step is maxValue/5 truncated, so with the floor maxValue of 72 the labels read
        // 0, 14, 28, 42, 56 and 70, and the top label can be below maxValue.
        int xMsg = (int) (maxValue / 5);
        for (int i=0; i<6; i++) {
            temp[i] = String.format(Locale.ENGLISH, "%d", xMsg * i);
        }
        return temp;
    }
}
