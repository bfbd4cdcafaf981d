/*
 * Draws a dotted gray grid of 30-pixel cells over the bgColor background. onLayout stores the view
 * size in the public fields and derives how many whole cells fit; onDraw then calls drawGrid,
 * which reads those fields. Until a layout pass with changed true has run, the counts and sizes
 * are zero.
 */
package com.norsavo.healthy.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.healthy.R;

//虚线网格背景，每个方格的宽度和高度为30像素
public class DrawGradView extends View {

    public int rowCount;
    public int columnCount;
    public float cellSize;
    public int originX;

    public int viewWidth;
    public int viewHeight;

    public DrawGradView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.bgColor));
    }

    public DrawGradView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.bgColor));
    }

    public DrawGradView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.bgColor));
    }

    public final void drawGrid(Canvas canvas){
        //先画横线
        for (int y = 1; y < rowCount + 2; y++) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(R.color.gray));
            paint.setStrokeWidth(3);
            Path path = new Path();
            // The leftover height is split evenly above and below the grid. For example, a height
            // of 100 gives rowCount 3 and an offset of (100 - 90) / 2 = 5, so lines fall at 5, 35,
            // 65 and 95.
            path.moveTo(originX, (viewHeight - rowCount * cellSize) / 2 + (y - 1) * cellSize);
            path.lineTo(viewWidth, (viewHeight - rowCount * cellSize) / 2 + (y - 1) * cellSize);
            // The dash is 1 pixel on and 5 pixels off, starting 1 pixel into the pattern.
            PathEffect dash = new DashPathEffect(new float[]{1, 5}, 1);
            paint.setPathEffect(dash);
            canvas.drawPath(path, paint);
        }

        //画竖线
        for (int x = 1; x < columnCount + 2; x++) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(R.color.gray));
            paint.setStrokeWidth(3);
            Path path = new Path();
            // Vertical lines are centred horizontally in the same way, but they run the full view
            // height.
            path.moveTo((viewWidth - columnCount * cellSize) / 2 + (x - 1) * cellSize, 0);
            path.lineTo((viewWidth - columnCount * cellSize) / 2 + (x - 1) * cellSize, viewHeight);
            PathEffect dash = new DashPathEffect(new float[]{1, 5}, 1);
            paint.setPathEffect(dash);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Values are recomputed only when the view bounds change.
        if (changed){
            originX = 0;
            cellSize = 30f;
            viewWidth = getWidth();
            viewHeight = getHeight();
            // Integer division drops any partial cell, so a height under 30 gives zero rows and
            // only one line.
            rowCount = viewHeight / (int)cellSize;
            columnCount = viewWidth /(int) cellSize;
            Dt.d("DrawGradView onLayout width=： "+viewWidth+", height:"+viewHeight);
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
