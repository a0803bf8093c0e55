/*
 * Sets vertical in the constructor, so it is already true when setParam picks the text alignment.
 */
package com.dorrobex.UzRuler.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 纵向刻度尺：和横向的一样，刻度从标尺左边画起，数值从下往上增大。
 */
public class DecimalScaleRulerViewVer extends DecimalScaleRulerView {

    public DecimalScaleRulerViewVer(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertical = true;
    }
}
