/*
 * Reads ruler settings from a module call's JSON parameters through one shared instance. The
 * readers keep no state and take the call context as an argument, so the same instance serves
 * every call. Numbers come back as int or float, and colors are either parsed to an ARGB int or
 * returned as text. The screen readers ignore the JSON and query the activity's default display
 * instead.
 */
package com.dorrobex.UzRuler.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;

/**
 * 标尺的JS参数：每个方法读取与方法同名的参数（getRuleTextSize 读取 ruleTextSize），没有传时取默认值。
 * 位置、偏移和尺寸默认是0，由标尺自己换成它的默认值。
 */
public class JsParamsUtil {

    /**
     * Created lazily on the first getInstance call; because the method is synchronized, two
     * threads cannot each create an instance.
     */
    private static JsParamsUtil instance;

    public static synchronized JsParamsUtil getInstance() {
        if (instance == null) {
            instance = new JsParamsUtil();
        }
        return instance;
    }

    //刻度范围、默认值、跨度和单位
    public float minNumber(UZModuleContext moduleContext) {
        // optDouble yields a double, which is narrowed to float here; an absent key gives 0.
        return (float) moduleContext.optDouble("minNumber", 0);
    }

    public float maxNumber(UZModuleContext moduleContext) {
        return (float) moduleContext.optDouble("maxNumber", 0);
    }

    public float defaultValue(UZModuleContext moduleContext) {
        return (float) moduleContext.optDouble("defaultValue", 0);
    }

    public int rulerMultiple(UZModuleContext moduleContext) {
        // No default is passed here. DecimalScaleRulerView.initViewParam turns a multiple into a
        // tick step of multiple / 10, so 1 gives 0.1 and 10 gives 1.
        return moduleContext.optInt("rulerMultiple");
    }

    public String unit(UZModuleContext moduleContext) {
        return moduleContext.optString("unit");
    }

    //标尺、提示语、当前值和图标的位置与尺寸
    public int x(UZModuleContext moduleContext) {
        return moduleContext.optInt("x");
    }

    public int ay(UZModuleContext moduleContext) {
        return moduleContext.optInt("ay");
    }

    public int w(UZModuleContext moduleContext) {
        return moduleContext.optInt("w");
    }

    public int h(UZModuleContext moduleContext) {
        return moduleContext.optInt("h");
    }

    public int descriptionRectx(UZModuleContext moduleContext) {
        return moduleContext.optInt("descriptionRectx");
    }

    public int descriptionRecty(UZModuleContext moduleContext) {
        return moduleContext.optInt("descriptionRecty");
    }

    public int labelRectx(UZModuleContext moduleContext) {
        return moduleContext.optInt("labelRectx");
    }

    public int labelRecty(UZModuleContext moduleContext) {
        return moduleContext.optInt("labelRecty");
    }

    public int iconRectax(UZModuleContext moduleContext) {
        return moduleContext.optInt("iconRectax");
    }

    public int iconRectay(UZModuleContext moduleContext) {
        return moduleContext.optInt("iconRectay");
    }

    public int iconRectah(UZModuleContext moduleContext) {
        return moduleContext.optInt("iconRectah");
    }

    public int iconRectaw(UZModuleContext moduleContext, Context context) {
        return moduleContext.optInt("iconRectaw");
    }

    public JSONArray icons(UZModuleContext moduleContext) {
        return moduleContext.optJSONArray("icons");
    }

    //刻度的画法
    public int itemSpacing(UZModuleContext moduleContext) {
        // Pixels between neighbouring ticks; at the default of 20, a 100 px drag moves the ruler
        // by five ticks.
        return moduleContext.optInt("itemSpacing", 20);
    }

    public int maxLineHeight(UZModuleContext moduleContext) {
        // DecimalScaleRulerView uses the max height for every tenth tick, the middle height for
        // every fifth tick and the min height for the rest.
        return moduleContext.optInt("maxLineHeight", 60);
    }

    public int middleLineHeight(UZModuleContext moduleContext) {
        return moduleContext.optInt("middleLineHeight", 45);
    }

    public int minLineHeight(UZModuleContext moduleContext) {
        return moduleContext.optInt("minLineHeight", 30);
    }

    public int textMarginLeft(UZModuleContext moduleContext) {
        // Gap between the end of a long tick and the start of its number's text.
        return moduleContext.optInt("textMarginLeft", 10);
    }

    public int getRuleTextSize(UZModuleContext moduleContext) {
        // The one-argument form falls back to 36 when ruleTextSize is absent; the two-argument
        // form lets the caller choose the fallback.
        return getRuleTextSize(moduleContext, 36);
    }

    public int getRuleTextSize(UZModuleContext moduleContext, int fallback) {
        return moduleContext.optInt("ruleTextSize", fallback);
    }

    public int lineWidth(UZModuleContext moduleContext) {
        return moduleContext.optInt("lineWidth", 2);
    }

    public int linePaintZZ_height(UZModuleContext moduleContext) {
        // Offset at which the indicator line starts across the ruler; the line then runs
        // maxLineHeight further.
        return moduleContext.optInt("linePaintZZ_height", 0);
    }

    public int lineWidthz(UZModuleContext moduleContext) {
        // Stroke width and color of the center indicator, matching the setParam parameters
        // lineWidthz and lineColorz.
        return moduleContext.optInt("lineWidthz", 6);
    }

    public int lineColorz(UZModuleContext moduleContext) {
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for
        // text it cannot parse.
        return Color.parseColor(moduleContext.optString("lineColorz", "#E53935"));
    }

    //当前值和提示语的字体
    public int labelFontSize(UZModuleContext moduleContext) {
        return moduleContext.optInt("labelFontSize", 24);
    }

    public int labelTextColor(UZModuleContext moduleContext) {
        return Color.parseColor(moduleContext.optString("labelTextColor", "#333333"));
    }

    public int descriptionLabelFontSize(UZModuleContext moduleContext) {
        return moduleContext.optInt("descriptionLabelFontSize", 16);
    }

    public String descriptionLabelTextColor(UZModuleContext moduleContext) {
        // Unlike labelTextColor, this returns the color text without parsing it.
        return moduleContext.optString("descriptionLabelTextColor", "#666666");
    }

    //屏幕尺寸：getScreenH 是应用可用的高度，getScreenHeight 是整个屏幕的高度
    public int getScreenW(Activity activity) {
        return metrics(activity, false).widthPixels;
    }

    public int getScreenH(Activity activity) {
        return metrics(activity, false).heightPixels;
    }

    public int getScreenHeight(Activity activity) {
        return metrics(activity, true).heightPixels;
    }

    /**
     * The real flag selects getRealMetrics, which gives the full display size, over getMetrics,
     * which can leave out the system bars.
     */
    private DisplayMetrics metrics(Activity activity, boolean real) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (real) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }
}
