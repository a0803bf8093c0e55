/*
 * Exposes two picker rulers to the page's JavaScript: a horizontal weight ruler and a vertical
 * height ruler, each opened, read and closed by its own trio of jsmethod_ calls. An open call
 * reads layout and style options through JsParamsUtil, inflates a layout, places its description
 * label, value label, icon and ruler view, inserts the result into the current window, and sets
 * the ruler's range and starting value. A listener on each ruler keeps tmpValue_w or tmpValue_h
 * and the value label in step with the ruler. The get calls report that stored value, and the
 * close calls reset it to -1 and remove the view, so a get after a close fails until the ruler is
 * opened again.
 */
package com.dorrobex.UzRuler;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.UzRuler.utils.JsParamsUtil;
import com.dorrobex.UzRuler.widget.DecimalScaleRulerView;
import com.dorrobex.UzRuler.widget.DecimalScaleRulerViewVer;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The height ruler calls RelativeLayout.LayoutParams.removeRule, which exists from API 17, the
 * level named here.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class UzRuler extends UZModule {

    public UzRuler(UZWebView webView) {
        super(webView);
    }

    /**
     * Inflated root views, kept so that a later open or close can remove the view this module
     * inserted.
     */
    View childView_w_decimal, childView_h;

    DecimalScaleRulerView rulerView_decimal;

    DecimalScaleRulerViewVer rulerView_decimal_ver;
    TextView tv_user_height_value_two, tv_user_weight_value_two;
    /**
     * Currently selected values; -1 means nothing is selected, and the get methods treat any value
     * not above zero as a failure.
     */
    float tmpValue_w = -1, tmpValue_h = -1;

    /**
     * Units read at open time and appended to the value labels, including inside the ruler
     * listeners.
     */
    String unitW, unitH;

    /**
     * Builds and shows the weight ruler from the JS options, then reports success through
     * getMsgCallBack.
     */
    public void jsmethod_openWeightRuler(final UZModuleContext moduleContext) {
        JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
        String mFixedOn = moduleContext.optString("fixedOn");
        String tips = moduleContext.optString("description");
        float min = jsParamsUtil.minNumber(moduleContext);
        float max = jsParamsUtil.maxNumber(moduleContext);
        // An upper bound that is missing (zero or negative) or below min becomes min + 100; for
        // example, min 30 with max 0 gives a range of 30 to 130.
        if (max > 0) {
            if (max < min) {
                max = min + 100;
            }
        } else {
            max = min + 100;
        }
        float defaultValue = jsParamsUtil.defaultValue(moduleContext);

        int itemSpacing = jsParamsUtil.itemSpacing(moduleContext);
        int maxLineHeight = jsParamsUtil.maxLineHeight(moduleContext);
        int middleLineHeight = jsParamsUtil.middleLineHeight(moduleContext);
        int minLineHeight = jsParamsUtil.minLineHeight(moduleContext);

        int textMarginLeft = jsParamsUtil.textMarginLeft(moduleContext);
        int ruleTextSize = jsParamsUtil.getRuleTextSize(moduleContext);
        int lineWidth = jsParamsUtil.lineWidth(moduleContext);
        int linePaintZZ_height = jsParamsUtil.linePaintZZ_height(moduleContext);
        int lineWidthz = jsParamsUtil.lineWidthz(moduleContext);
        int lineColorz = jsParamsUtil.lineColorz(moduleContext);
        unitW = jsParamsUtil.unit(moduleContext);
        LayoutInflater inflater = mContext.getLayoutInflater();
        // Removes any ruler left by an earlier call before inflating a new one, so reopening
        // replaces the view instead of stacking a second copy.
        removeViewFromCurWindow(childView_w_decimal);
        childView_w_decimal = inflater.inflate(UZResourcesIDFinder.getResLayoutID("activity_weight_decimal"), null);
        TextView tv_description = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("tv_tip_weight"));
        int descriptionRecty, descriptionRectx;
        // A zero top position falls back to 15% of getScreenH; for a screen height of 2000 that is
        // 300.
        if (jsParamsUtil.descriptionRecty(moduleContext) == 0) {
            descriptionRecty = (int) (jsParamsUtil.getScreenH(mContext) * 0.15);
        } else {
            descriptionRecty = jsParamsUtil.descriptionRecty(moduleContext);
        }
        descriptionRectx = jsParamsUtil.descriptionRectx(moduleContext);
        int descriptionLabelFontSize = jsParamsUtil.descriptionLabelFontSize(moduleContext);
        String descriptionLabelTextColor = jsParamsUtil.descriptionLabelTextColor(moduleContext);
        tv_description.setText(tips);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot read,
        // which ends this call before the view is inserted.
        tv_description.setTextColor(Color.parseColor(descriptionLabelTextColor));
        tv_description.setTextSize(descriptionLabelFontSize);
        RelativeLayout.LayoutParams layoutParamstv = (RelativeLayout.LayoutParams) tv_description.getLayoutParams();
        layoutParamstv.leftMargin = descriptionRectx;
        layoutParamstv.topMargin = descriptionRecty;
        tv_description.setLayoutParams(layoutParamstv);

        tv_user_weight_value_two = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("tv_user_weight_value_two"));

        int sizeText = jsParamsUtil.labelFontSize(moduleContext);
        int labelTextColor = jsParamsUtil.labelTextColor(moduleContext);
        tv_user_weight_value_two.setTextSize(sizeText);
        tv_user_weight_value_two.setTextColor(labelTextColor);
        RelativeLayout.LayoutParams layoutParamsLb = (RelativeLayout.LayoutParams) tv_user_weight_value_two.getLayoutParams();
        // A zero label top defaults to 20.
        layoutParamsLb.topMargin = jsParamsUtil.labelRecty(moduleContext) == 0 ? 20 : jsParamsUtil.labelRecty(moduleContext);
        layoutParamsLb.leftMargin = jsParamsUtil.labelRectx(moduleContext);
        tv_user_weight_value_two.setLayoutParams(layoutParamsLb);

        ImageView user_weight_man = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("user_height_man"));
        JSONArray icons = jsParamsUtil.icons(moduleContext);
        // Only the first entry of icons is used; an image that fails to load leaves the layout's
        // own background, and any exception is printed without stopping the ruler from opening.
        if (icons != null && icons.length() > 0) {
            try {
                String selectedImg = icons.getString(0);
                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), UZUtility.getLocalImage(makeRealPath(selectedImg)));
                if (drawable.getBitmap() != null) {
                    user_weight_man.setBackground(null);
                    user_weight_man.setBackground(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RelativeLayout.LayoutParams layoutParamsZhizhen = (RelativeLayout.LayoutParams) user_weight_man.getLayoutParams();
        // The same left value is applied as both left and right margin. Zero inputs for top and
        // height fall back to half and 40% of the screen height.
        int left = jsParamsUtil.iconRectax(moduleContext) != 0 ? jsParamsUtil.iconRectax(moduleContext) : 0;
        int topMargin = jsParamsUtil.iconRectay(moduleContext) != 0 ? jsParamsUtil.iconRectay(moduleContext) : jsParamsUtil.getScreenH(mContext) / 2;
        int iconRecth = jsParamsUtil.iconRectah(moduleContext) != 0 ? jsParamsUtil.iconRectah(moduleContext) : (int) (jsParamsUtil.getScreenH(mContext) * 0.4);
        layoutParamsZhizhen.height = iconRecth;
        layoutParamsZhizhen.leftMargin = left;
        layoutParamsZhizhen.rightMargin = left;
        layoutParamsZhizhen.topMargin = topMargin;
        user_weight_man.setLayoutParams(layoutParamsZhizhen);
        // Seeding the stored value here means getWeightValue reports the default right after
        // opening, before any scroll, as long as it is above zero.
        tmpValue_w = defaultValue;
        tv_user_weight_value_two.setText(defaultValue + " " + unitW);
        DecimalScaleRulerView ruler_view_decimal = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("ruler_view_decimal"));
        RelativeLayout.LayoutParams layoutParamsRulers = (RelativeLayout.LayoutParams) ruler_view_decimal.getLayoutParams();

        // Zero inputs fall back to 50 for the side margins, 40% of screen height for the top, the
        // full getScreenW width and a height of 400.
        layoutParamsRulers.leftMargin = jsParamsUtil.x(moduleContext) == 0 ? 50 : jsParamsUtil.x(moduleContext);
        layoutParamsRulers.rightMargin = jsParamsUtil.x(moduleContext) == 0 ? 50 : jsParamsUtil.x(moduleContext);
        layoutParamsRulers.topMargin = jsParamsUtil.ay(moduleContext) == 0 ? (int) (jsParamsUtil.getScreenH(mContext) * 0.4) : jsParamsUtil.ay(moduleContext);

        layoutParamsRulers.width = jsParamsUtil.w(moduleContext) == 0 ? jsParamsUtil.getScreenW(mContext) : jsParamsUtil.w(moduleContext);
        layoutParamsRulers.height = jsParamsUtil.h(moduleContext) == 0 ? 400 : jsParamsUtil.h(moduleContext);
        ruler_view_decimal.setLayoutParams(layoutParamsRulers);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        childView_w_decimal.setLayoutParams(layoutParams);
        // The view is placed in the window before the ruler is configured; the ruler looked up
        // next is the same view sized above.
        insertViewToCurWindow(childView_w_decimal, layoutParams, mFixedOn, true);

        rulerView_decimal = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("ruler_view_decimal"));

        rulerView_decimal.setParam(itemSpacing, maxLineHeight, middleLineHeight, minLineHeight, textMarginLeft, ruleTextSize, lineWidth, linePaintZZ_height, lineWidthz, lineColorz, unitW);
        // A zero rulerMultiple defaults to 1 here, while the height ruler defaults to 10.
        int spanValue = jsParamsUtil.rulerMultiple(moduleContext) == 0 ? 1 : jsParamsUtil.rulerMultiple(moduleContext);
        rulerView_decimal.initViewParam(defaultValue, min, max, spanValue);
        rulerView_decimal.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The label is rewritten only when the value actually changes.
                if (tmpValue_w != value) {
                    tmpValue_w = value;
                    tv_user_weight_value_two.setText(tmpValue_w + " " + unitW);
                }
            }
        });
        getMsgCallBack(moduleContext, "sucess", true);
    }

    /**
     * Succeeds with the stored weight as its text when it is above zero; otherwise fails with a
     * prompt followed by the value, such as -1.0 after a close.
     */
    public void jsmethod_getWeightValue(UZModuleContext moduleContext) {
        if (tmpValue_w > 0) {
            getMsgCallBack(moduleContext, tmpValue_w + "", true);
        } else {
            getMsgCallBack(moduleContext, "请选择体重" + tmpValue_w, false);
        }
    }

    /**
     * Resets the stored value first, so a get after closing fails even if no view was open.
     */
    public void jsmethod_closeW(UZModuleContext moduleContext) {
        tmpValue_w = -1;
        if (childView_w_decimal != null) {
            removeViewFromCurWindow(childView_w_decimal);
        }
    }

    /**
     * Builds and shows the vertical height ruler; unlike the weight ruler, min and max are passed
     * to the view without clamping.
     */
    public void jsmethod_openHeightRuler(final UZModuleContext moduleContext) {
        JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
        // Zero inputs fall back to 20% of screen height for the top, screen width minus 100 for x,
        // 90% of getScreenHeight for the container height and 160 for the width.
        int ay = jsParamsUtil.ay(moduleContext) != 0 ? jsParamsUtil.ay(moduleContext) : (int) (jsParamsUtil.getScreenH(mContext) * 0.2);
        int ax = jsParamsUtil.x(moduleContext) != 0 ? jsParamsUtil.x(moduleContext) : jsParamsUtil.getScreenW(mContext) - 100;
        int ah = jsParamsUtil.h(moduleContext) != 0 ? jsParamsUtil.h(moduleContext) : (int) (jsParamsUtil.getScreenHeight(mContext) * 0.9);
        int aw = jsParamsUtil.w(moduleContext) != 0 ? jsParamsUtil.w(moduleContext) : 160;
        String mFixedOn = moduleContext.optString("fixedOn");
        float min = jsParamsUtil.minNumber(moduleContext);
        float max = jsParamsUtil.maxNumber(moduleContext);
        int spanValue = jsParamsUtil.rulerMultiple(moduleContext) == 0 ? 10 : jsParamsUtil.rulerMultiple(moduleContext);

        int itemSpacing = jsParamsUtil.itemSpacing(moduleContext);
        int maxLineHeight = jsParamsUtil.maxLineHeight(moduleContext);
        // x marks the ruler's right edge, so the width is taken off it; with the defaults on a
        // 1080-wide screen, 980 - 160 gives a left margin of 820. The width given from JS only
        // matters for this shift.
        ax = ax - aw;
        // the ruler view is sized to its longest line plus room for the labels
        aw = 100 + maxLineHeight;
        int middleLineHeight = jsParamsUtil.middleLineHeight(moduleContext);
        int minLineHeight = jsParamsUtil.minLineHeight(moduleContext);
        int textMarginLeft = jsParamsUtil.textMarginLeft(moduleContext);
        // Without a ruleTextSize from JS, the vertical ruler's text size comes from the
        // myRulerTextSize dimension resource.
        int ruleTextSize = jsParamsUtil.getRuleTextSize(moduleContext, (int) mContext.getResources().getDimension(UZResourcesIDFinder.getResDimenID("myRulerTextSize")));
        int lineWidth = jsParamsUtil.lineWidth(moduleContext);
        int linePaintZZ_height = jsParamsUtil.linePaintZZ_height(moduleContext);
        int lineWidthz = jsParamsUtil.lineWidthz(moduleContext);
        int lineColorz = jsParamsUtil.lineColorz(moduleContext);
        // At multiple 10 the default is cut to a whole number (170.9 becomes 170); otherwise it is
        // rounded to two decimals, so 170.456 goes through Math.round(17045.6) = 17046 and then
        // 17046 / 100f to give 170.46.
        int defaultValue10 = (int) jsParamsUtil.defaultValue(moduleContext);
        float defaultValue1 = jsParamsUtil.defaultValue(moduleContext);
        unitH = jsParamsUtil.unit(moduleContext);
        LayoutInflater inflater = mContext.getLayoutInflater();
        removeViewFromCurWindow(childView_h);
        childView_h = inflater.inflate(UZResourcesIDFinder.getResLayoutID("activity_height_decimal"), null);
        TextView tv_description = childView_h.findViewById(UZResourcesIDFinder.getResIdID("tv_tip_ver"));
        String tips = moduleContext.optString("description");
        int descriptionRecty, descriptionRectx;
        if (jsParamsUtil.descriptionRecty(moduleContext) == 0) {
            descriptionRecty = (int) (jsParamsUtil.getScreenH(mContext) * 0.15);
        } else {
            descriptionRecty = jsParamsUtil.descriptionRecty(moduleContext);
        }
        descriptionRectx = jsParamsUtil.descriptionRectx(moduleContext);
        int descriptionLabelFontSize = jsParamsUtil.descriptionLabelFontSize(moduleContext);
        String descriptionLabelTextColor = jsParamsUtil.descriptionLabelTextColor(moduleContext);
        tv_description.setText(tips);
        tv_description.setTextColor(Color.parseColor(descriptionLabelTextColor));
        tv_description.setTextSize(descriptionLabelFontSize);
        RelativeLayout.LayoutParams layoutParamstv = (RelativeLayout.LayoutParams) tv_description.getLayoutParams();
        layoutParamstv.leftMargin = descriptionRectx;
        layoutParamstv.topMargin = descriptionRecty;
        tv_description.setLayoutParams(layoutParamstv);

        tv_user_height_value_two = childView_h.findViewById(UZResourcesIDFinder.getResIdID("tv_user_height_value_two"));

        int sizeText = jsParamsUtil.labelFontSize(moduleContext);
        int labelTextColor = jsParamsUtil.labelTextColor(moduleContext);
        tv_user_height_value_two.setTextSize(sizeText);
        tv_user_height_value_two.setTextColor(labelTextColor);
        if (spanValue == 10) {
            tv_user_height_value_two.setText(defaultValue10 + " " + unitH);
        } else {
            tv_user_height_value_two.setText((Math.round(defaultValue1 * 100) / 100f) + " " + unitH);
        }
        RelativeLayout.LayoutParams layoutParamsValue = (RelativeLayout.LayoutParams) tv_user_height_value_two.getLayoutParams();
        // A zero label top defaults to a third of the screen height.
        layoutParamsValue.topMargin = jsParamsUtil.labelRecty(moduleContext) == 0 ? jsParamsUtil.getScreenH(mContext) / 3 : jsParamsUtil.labelRecty(moduleContext);
        layoutParamsValue.leftMargin = jsParamsUtil.labelRectx(moduleContext);
        tv_user_height_value_two.setLayoutParams(layoutParamsValue);
        // The stored value gets the same rounding as the label, and this rounded value, not the
        // raw default, is what the ruler starts at.
        if (spanValue == 10) {
            tmpValue_h = defaultValue10;
        } else {
            tmpValue_h = (Math.round(defaultValue1 * 100) / 100f);
        }
        ImageView user_height_man = childView_h.findViewById(UZResourcesIDFinder.getResIdID("user_height_man"));
        JSONArray icons = jsParamsUtil.icons(moduleContext);
        if (icons != null && icons.length() > 0) {
            try {
                String selectedImg = icons.getString(0);
                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), UZUtility.getLocalImage(makeRealPath(selectedImg)));
                if (drawable.getBitmap() != null) {
                    user_height_man.setBackground(null);
                    user_height_man.setBackground(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RelativeLayout.LayoutParams layoutParamsMan = (RelativeLayout.LayoutParams) user_height_man.getLayoutParams();
        int left = jsParamsUtil.iconRectax(moduleContext) != 0 ? jsParamsUtil.iconRectax(moduleContext) : 0;
        // Zero inputs fall back to 40% of screen height for the icon's top and height and to 500
        // for its width.
        int topMargin = (int) (jsParamsUtil.iconRectay(moduleContext) != 0 ? jsParamsUtil.iconRectay(moduleContext) : (jsParamsUtil.getScreenH(mContext) * 0.4));
        int iconRectah = (int) (jsParamsUtil.iconRectah(moduleContext) != 0 ? jsParamsUtil.iconRectah(moduleContext) : (jsParamsUtil.getScreenH(mContext) * 0.4));
        int iconRectaw = jsParamsUtil.iconRectaw(moduleContext, mContext) != 0 ? jsParamsUtil.iconRectaw(moduleContext, mContext) : 500;
        layoutParamsMan.height = iconRectah;
        layoutParamsMan.width = iconRectaw;
        layoutParamsMan.leftMargin = left;
        // A positive top pins the icon by margin; otherwise it is aligned to the parent's bottom.
        // With a zero input the 40% default is used, so only a negative top reaches the bottom
        // case.
        if (topMargin > 0) {
            layoutParamsMan.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsMan.topMargin = topMargin;
        } else {
            layoutParamsMan.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        user_height_man.setLayoutParams(layoutParamsMan);
        // Unlike the weight view, this container takes the computed height ah rather than filling
        // its parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ah);
        childView_h.setLayoutParams(layoutParams);
        insertViewToCurWindow(childView_h, layoutParams, mFixedOn, true);
        rulerView_decimal_ver = childView_h
                .findViewById(UZResourcesIDFinder.getResIdID("ruler_view_decimal_ver"));
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rulerView_decimal_ver.getLayoutParams();
        layoutParams2.leftMargin = ax;
        layoutParams2.topMargin = ay;
        layoutParams2.width = aw;
        rulerView_decimal_ver.setLayoutParams(layoutParams2);
        rulerView_decimal_ver.setParam(itemSpacing, maxLineHeight, middleLineHeight, minLineHeight, textMarginLeft, ruleTextSize, lineWidth, linePaintZZ_height, lineWidthz, lineColorz, unitH);

        // The ruler starts at the already rounded tmpValue_h.
        rulerView_decimal_ver.initViewParam(tmpValue_h, min, max, spanValue);
        rulerView_decimal_ver.setValueChangeListener(new DecimalScaleRulerViewVer.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (tmpValue_h != value) {
                    tmpValue_h = value;
                    tv_user_height_value_two.setText(tmpValue_h + " " + unitH);
                    if (spanValue == 10) {
                        tv_user_height_value_two.setText((int) tmpValue_h + " " + unitH);
                    } else {
                        tv_user_height_value_two.setText(Math.round(tmpValue_h * 100) / 100f + " " + unitH);
                    }
                }
            }
        });
        getMsgCallBack(moduleContext, "sucess", true);
    }

    public void jsmethod_getHeightValue(UZModuleContext moduleContext) {
        if (tmpValue_h > 0) {
            // A whole value is sent without decimals, as the label shows it at multiple 10; any
            // other value is sent as it is. For example, 170.46 is reported as "170.46".
            getMsgCallBack(moduleContext, tmpValue_h == (int) tmpValue_h ? (int) tmpValue_h + "" : tmpValue_h + "", true);
        } else {
            // The failure text carries the stored value cut to a whole number, such as -1 after a
            // close.
            getMsgCallBack(moduleContext, "请选择身高 " + (int) tmpValue_h, false);
        }
    }

    /**
     * Resets the stored value first, so a get after closing fails even if no view was open.
     */
    public void jsmethod_closeH(UZModuleContext moduleContext) {
        tmpValue_h = -1;
        if (childView_h != null) {
            removeViewFromCurWindow(childView_h);
        }
    }

    /**
     * Wraps the text and flag as {"msg": content, "status": status} and hands them to the module
     * context's success callback; a JSON error is only printed, and then no callback is sent.
     */
    private void getMsgCallBack(UZModuleContext moduleContext, String content, boolean status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("msg", content);
            ret.put("status", status);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
