/*
 * Drawing, dragging and the reported value are all derived from offset. setParam must run after
 * the vertical flag is set, because it picks the text alignment from that flag. initViewParam then
 * fixes min, step and the tick count and places offset at the default value. Touches move offset
 * within the range, snap it to a tick on release and report the value under the indicator.
 */
package com.dorrobex.UzRuler.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向刻度尺：从最小值到最大值每 multiple/10 一个刻度，每10个刻度一条长刻度并写上数值，第5个是中刻度。
 * 指示器在标尺中间，拖动时刻度在指示器下移动，松手后停在最近的刻度上。
 */
public class DecimalScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    boolean vertical; //纵向标尺（DecimalScaleRulerViewVer）的数值从下往上增大
    private int itemSpacing, maxLineHeight, middleLineHeight, minLineHeight, textMarginLeft, linePaintZZ_height;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min, step, offset, lastTouch; //offset：最小值的刻度到指示器的距离
    private int count; //刻度个数
    private OnValueChangeListener listener;

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(int itemSpacing, int maxLineHeight, int middleLineHeight, int minLineHeight, int textMarginLeft,
                         int textSize, int lineWidth, int linePaintZZ_height, int lineWidthz, int lineColorz, String unit) {
        this.itemSpacing = itemSpacing;
        this.maxLineHeight = maxLineHeight;
        this.middleLineHeight = middleLineHeight;
        this.minLineHeight = minLineHeight;
        this.textMarginLeft = textMarginLeft;
        this.linePaintZZ_height = linePaintZZ_height;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(lineWidth);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(vertical ? Paint.Align.LEFT : Paint.Align.CENTER);
        indicatorPaint.setColor(lineColorz);
        indicatorPaint.setStrokeWidth(lineWidthz);
    }

    public void initViewParam(float defaultValue, float min, float max, int multiple) {
        this.min = min;
        step = multiple / 10f;
        // From min 30 to max 150 at step 0.1, (150 - 30) / 0.1 rounds to 1200, and onDraw draws
        // indices 0 to 1200.
        count = Math.round((max - min) / step);
        // A default of 60 with min 30, step 0.1 and spacing 20 gives offset 300 * 20 = 6000.
        offset = clamp((defaultValue - min) / step * itemSpacing);
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = length() / 2f;
        for (int i = 0; i <= count; i++) {
            // The tick whose distance from min equals offset lands at center, under the indicator;
            // ticks beyond either edge are skipped.
            float position = center + i * itemSpacing - offset;
            if (position < 0 || position > length()) {
                continue;
            }
            line(canvas, position, 0, i % 10 == 0 ? maxLineHeight : i % 5 == 0 ? middleLineHeight : minLineHeight, linePaint);
            if (i % 10 == 0) {
                float value = valueAt(i);
                // Whole values drop the decimal, so 60.0 prints as 60 and 60.5 prints as 60.5.
                String text = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
                float across = maxLineHeight + textMarginLeft;
                if (vertical) {
                    // Vertical positions count up from the bottom, and the text baseline sits a
                    // third of the text size below the tick.
                    canvas.drawText(text, across, getHeight() - position + textPaint.getTextSize() / 3, textPaint);
                } else {
                    canvas.drawText(text, position, across + textPaint.getTextSize(), textPaint);
                }
            }
        }
        line(canvas, center, linePaintZZ_height, linePaintZZ_height + maxLineHeight, indicatorPaint);
    }

    //沿着标尺 position 处画一条从 from 到 to 的刻度线
    private void line(Canvas canvas, float position, float from, float to, Paint paint) {
        if (vertical) {
            canvas.drawLine(from, getHeight() - position, to, getHeight() - position, paint);
        } else {
            canvas.drawLine(position, from, position, to, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The coordinate is flipped on the vertical ruler so that it grows upward; moving the
        // finger down there, or left on the horizontal ruler, raises the value.
        float touch = vertical ? getHeight() - event.getY() : event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset - (touch - lastTouch));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest tick: with spacing 20, an offset of 2828.4 becomes
                // round(141.42) * 20 = 2820.
                offset = Math.round(offset / itemSpacing) * itemSpacing;
                break;
        }
        // ACTION_DOWN only records this start point, so the first move is measured from the
        // touch-down rather than from an earlier gesture.
        lastTouch = touch;
        if (listener != null && event.getAction() != MotionEvent.ACTION_DOWN) {
            listener.onValueChange(valueAt(Math.round(offset / itemSpacing)));
        }
        invalidate();
        return true;
    }

    private int length() {
        return vertical ? getHeight() : getWidth();
    }

    private float clamp(float value) {
        // Keeps the indicator between the min tick at 0 and the max tick at count * itemSpacing.
        return Math.max(0, Math.min(value, count * itemSpacing));
    }

    private float valueAt(int index) {
        // Rounds to one decimal so float error in min + index * step does not show; index 305 at
        // min 30 and step 0.1 gives 60.5.
        return Math.round((min + index * step) * 10) / 10f;
    }
}
