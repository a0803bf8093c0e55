/*
 * Exposes script-callable methods that overlay a horizontal weight ruler and a vertical height
 * ruler on the current window, and report the value the user picked. Each open method reads its
 * layout and drawing settings from the call's parameters through JsParamsUtil, substituting
 * screen-relative or fixed defaults where a setting is zero. It then inflates a layout, places the
 * description, value label, icon and ruler, and inserts the view into the window. A change
 * listener on each ruler keeps the label and the shared tmpValue_w or tmpValue_h field up to date.
 * The get methods read that field, and the close methods reset it to -1 and remove the view.
 */
package com.dorrobex.UzImageUtil.uzrule;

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
 * RelativeLayout.LayoutParams.removeRule, used in the height ruler's icon placement, exists only
 * from API level 17 (JELLY_BEAN_MR1).
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class UzRuler extends UZModule {

    public UzRuler(UZWebView webView) {
        super(webView);
    }

    /**
     * Each ruler view, overlay view and label field is reassigned on every open call, so it always
     * refers to the most recently opened overlay of its kind.
     */
    DecimalScaleRulerView rulerView_decimal;
    DecimalScaleRulerViewVer rulerView_decimal_ver;
    View childView_w_decimal;
    View childView_h;
    String unitW;
    String unitH;
    TextView tv_user_weight_value_two;
    TextView tv_user_height_value_two;

    /**
     * Selected value for each ruler. -1 means nothing is selected; open sets it to the start
     * value, the ruler listener updates it, and close resets it to -1.
     */
    float tmpValue_w = -1;
    float tmpValue_h = -1;

    /**
     * Builds and shows the weight overlay and then reports success through the callback. Calling
     * it again replaces the previous weight overlay instead of stacking a second one.
     */
    public void jsmethod_openWeightRuler(UZModuleContext moduleContext) {
        final JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
        final String mFixedOn = moduleContext.optString("fixedOn");
        final String tips = moduleContext.optString("description");

        final float min = jsParamsUtil.minNumber(moduleContext);
        float max = jsParamsUtil.maxNumber(moduleContext);
        // A max of zero or below, or one under min, becomes min + 100. For example, min 30 with
        // max 0 or max 20 both give a range of 30 to 130.
        if (max>0){
            if (max<min){
                max = min + 100;
            }
        }else {
            max = min +100;
        }
        final float defaultValue = jsParamsUtil.defaultValue(moduleContext);
        final int itemSpacing = jsParamsUtil.itemSpacing(moduleContext);
        final int maxLineHeight = jsParamsUtil.maxLineHeight(moduleContext);
        final int middleLineHeight = jsParamsUtil.middleLineHeight(moduleContext);
        final int minLineHeight = jsParamsUtil.minLineHeight(moduleContext);
        final int textMarginLeft = jsParamsUtil.textMarginLeft(moduleContext);
        final int ruleTextSize = jsParamsUtil.getRuleTextSize(moduleContext);
        final int lineWidth = jsParamsUtil.lineWidth(moduleContext);
        final int linePaintZZ_height = jsParamsUtil.linePaintZZ_height(moduleContext);
        final int lineWidthz = jsParamsUtil.lineWidthz(moduleContext);
        final int lineColorz = jsParamsUtil.lineColorz(moduleContext);
        unitW = jsParamsUtil.unit(moduleContext);

        LayoutInflater inflater = mContext.getLayoutInflater();
        // The old overlay is taken out of the window before its field is overwritten; otherwise it
        // would stay on screen with no reference left to remove it.
        removeViewFromCurWindow(childView_w_decimal);
        childView_w_decimal = inflater.inflate(UZResourcesIDFinder.getResLayoutID("activity_weight_decimal"), null);

        final TextView tv_description = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("tv_tip_weight"));

        int descriptionRecty;
        // A zero vertical offset puts the description at 15% of the screen height, e.g. 300 on a
        // 2000-pixel screen.
        if (jsParamsUtil.descriptionRecty(moduleContext)==0){
            descriptionRecty = (int)(jsParamsUtil.getScreenH(mContext)*0.15);
        }else {
            descriptionRecty = jsParamsUtil.descriptionRecty(moduleContext);
        }
        final int descriptionRectx = jsParamsUtil.descriptionRectx(moduleContext);
        final int descriptionLabelFontSize = jsParamsUtil.descriptionLabelFontSize(moduleContext);
        final String descriptionLabelTextColor = jsParamsUtil.descriptionLabelTextColor(moduleContext);

        tv_description.setText(tips);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would end this call before the overlay is inserted.
        tv_description.setTextColor(Color.parseColor(descriptionLabelTextColor));
        tv_description.setTextSize(descriptionLabelFontSize);
        RelativeLayout.LayoutParams layoutParamstv = (RelativeLayout.LayoutParams)tv_description.getLayoutParams();
        layoutParamstv.leftMargin = descriptionRectx;
        layoutParamstv.topMargin = descriptionRecty;
        tv_description.setLayoutParams(layoutParamstv);


        tv_user_weight_value_two = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("tv_user_weight_value_two"));
        int sizeText = jsParamsUtil.labelFontSize(moduleContext);
        int labelTextColor = jsParamsUtil.labelTextColor(moduleContext);
        tv_user_weight_value_two.setTextSize(sizeText);
        tv_user_weight_value_two.setTextColor(labelTextColor);
        RelativeLayout.LayoutParams layoutParamsLb = (RelativeLayout.LayoutParams)tv_user_weight_value_two.getLayoutParams();
        // A zero label offset becomes a top margin of 20.
        layoutParamsLb.topMargin = (jsParamsUtil.labelRecty(moduleContext)==0)?20:jsParamsUtil.labelRecty(moduleContext);
        layoutParamsLb.leftMargin = jsParamsUtil.labelRectx(moduleContext);
        tv_user_weight_value_two.setLayoutParams(layoutParamsLb);


        ImageView user_weight_man = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("user_height_man"));
        JSONArray icons = jsParamsUtil.icons(moduleContext);
        if (icons!=null&&icons.length()>0){
            // Only the first icon entry is used. An image that cannot be loaded leaves the
            // layout's own background.
            try {
                String selectedImg = icons.getString(0);
                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), UZUtility.getLocalImage(makeRealPath(selectedImg)));
                if (drawable.getBitmap()!=null){
                    user_weight_man.setBackground(null);
                    user_weight_man.setBackground(drawable);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The same horizontal offset serves as both left and right margin. A zero top offset
        // places the icon at half the screen height, and a zero height gives it 40% of the screen
        // height.
        RelativeLayout.LayoutParams layoutParamsZhizhen = (RelativeLayout.LayoutParams) user_weight_man.getLayoutParams();
        int iconx = (jsParamsUtil.iconRectax(moduleContext)!=0)?jsParamsUtil.iconRectax(moduleContext):0;
        int icony = (jsParamsUtil.iconRectay(moduleContext)!=0)?jsParamsUtil.iconRectay(moduleContext):jsParamsUtil.getScreenH(mContext)/2;
        int iconRecth = (jsParamsUtil.iconRectah(moduleContext)!=0)?jsParamsUtil.iconRectah(moduleContext):(int)(jsParamsUtil.getScreenH(mContext)*0.4);
        layoutParamsZhizhen.height = iconRecth;
        layoutParamsZhizhen.leftMargin = iconx;
        layoutParamsZhizhen.rightMargin = iconx;
        layoutParamsZhizhen.topMargin = icony;
        user_weight_man.setLayoutParams(layoutParamsZhizhen);

        // The stored value starts at the default, so getWeightValue reports the default if the
        // user never moves the ruler.
        tmpValue_w = defaultValue;
        tv_user_weight_value_two.setText(defaultValue + " " + unitW);

        rulerView_decimal = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("ruler_view_decimal"));
        RelativeLayout.LayoutParams layoutParamsRulers = (RelativeLayout.LayoutParams) rulerView_decimal.getLayoutParams();
        // Zero settings fall back to 50 for the side margins, 40% of the screen height for the top
        // margin, the full screen width, and a height of 400.
        layoutParamsRulers.leftMargin = (jsParamsUtil.x(moduleContext)==0)?50:jsParamsUtil.x(moduleContext);
        layoutParamsRulers.rightMargin = (jsParamsUtil.x(moduleContext)==0)?50:jsParamsUtil.x(moduleContext);
        layoutParamsRulers.topMargin = (jsParamsUtil.ay(moduleContext)==0)?(int)(jsParamsUtil.getScreenH(mContext)*0.4):jsParamsUtil.ay(moduleContext);
        layoutParamsRulers.width = (jsParamsUtil.w(moduleContext)==0)?jsParamsUtil.getScreenW(mContext):jsParamsUtil.w(moduleContext);
        layoutParamsRulers.height = (jsParamsUtil.h(moduleContext)==0)?400:jsParamsUtil.h(moduleContext);
        rulerView_decimal.setLayoutParams(layoutParamsRulers);

        // The overlay fills its parent, so every margin above is measured from the window's
        // top-left corner.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        childView_w_decimal.setLayoutParams(layoutParams);
        insertViewToCurWindow(childView_w_decimal, layoutParams, mFixedOn, true);

        // This lookup runs in the same inflated tree and so returns the view already configured
        // above.
        rulerView_decimal = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("ruler_view_decimal"));
        rulerView_decimal.setParam(itemSpacing,maxLineHeight,middleLineHeight,minLineHeight,textMarginLeft,ruleTextSize,lineWidth,linePaintZZ_height,lineWidthz,lineColorz,unitW);
        // A zero rulerMultiple becomes 1 for the weight ruler; the height ruler uses 10 instead.
        int spanValue = (jsParamsUtil.rulerMultiple(moduleContext)==0)?1:jsParamsUtil.rulerMultiple(moduleContext);
        rulerView_decimal.initViewParam(defaultValue, min, max, spanValue);
        rulerView_decimal.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The label is rewritten only when the value differs, so repeated callbacks with
                // the same value do no work.
                if (tmpValue_w != value) {
                    tmpValue_w = value;
                    tv_user_weight_value_two.setText(tmpValue_w + " " + unitW);
                }
            }
        });
        getMsgCallBack(moduleContext,"sucess",true);
    }
    /**
     * A positive value is reported as its float text, e.g. 65.5 as "65.5" and 60 as "60.0". Zero
     * or the -1 sentinel reports failure with a fixed prefix followed by the value.
     */
    public void jsmethod_getWeightValue(UZModuleContext moduleContext){
        if (tmpValue_w>0){
            getMsgCallBack(moduleContext,tmpValue_w+"",true);
        }else {
            getMsgCallBack(moduleContext,"请选择体重"+tmpValue_w,false);
        }
    }
    /**
     * Resetting before removal means a later getWeightValue fails until the ruler is opened again.
     */
    public void jsmethod_closeW(UZModuleContext moduleContext){
        tmpValue_w = -1;
        if (childView_w_decimal!=null){
            removeViewFromCurWindow(childView_w_decimal);
        }
    }


    /**
     * Builds and shows the vertical height overlay. The ruler's position and size come from x, ay,
     * h and w, with defaults taken from the screen size.
     */
    public void jsmethod_openHeightRuler(UZModuleContext moduleContext){
        final JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();

        // With no settings on a 1080×2000 screen, the ruler's top is 400 and moduleX starts at
        // 980.
        int moduleY;
        if (jsParamsUtil.ay(moduleContext)!=0){
            moduleY = jsParamsUtil.ay(moduleContext);
        }else {
            moduleY = (int)(jsParamsUtil.getScreenH(mContext) * 0.2);
        }

        int moduleX;
        if (jsParamsUtil.x(moduleContext)!=0){
            moduleX = jsParamsUtil.x(moduleContext);
        }else {
            moduleX = jsParamsUtil.getScreenW(mContext)-100;
        }
        int moduleH;
        if (jsParamsUtil.h(moduleContext)!=0){
            moduleH = jsParamsUtil.h(moduleContext);
        }else {
            moduleH = (int)(jsParamsUtil.getScreenHeight(mContext) * 0.9);
        }
        int moduleW;
        if (jsParamsUtil.w(moduleContext)!=0){
            moduleW = jsParamsUtil.w(moduleContext);
        }else {
            moduleW = 160;
        }

        final String mFixedOn = moduleContext.optString("fixedOn");

        final float min = jsParamsUtil.minNumber(moduleContext);
        final float max = jsParamsUtil.maxNumber(moduleContext);
        // The span decides how values are displayed: with 10 they are shown as whole numbers,
        // otherwise rounded to two decimals.
        final int spanValue = (jsParamsUtil.rulerMultiple(moduleContext)==0)?10:jsParamsUtil.rulerMultiple(moduleContext);
        final int itemSpacing = jsParamsUtil.itemSpacing(moduleContext);
        final int maxLineHeight = jsParamsUtil.maxLineHeight(moduleContext);
        // shift left by the requested width, then size the ruler from the tallest line
        moduleX -= moduleW;
        moduleW = maxLineHeight + 100;
        final int middleLineHeight = jsParamsUtil.middleLineHeight(moduleContext);
        final int minLineHeight = jsParamsUtil.minLineHeight(moduleContext);
        final int textMarginLeft = jsParamsUtil.textMarginLeft(moduleContext);
        // Here the ruler text size has a fallback taken from the myRulerTextSize dimension
        // resource.
        final int ruleTextSize = jsParamsUtil.getRuleTextSize(moduleContext, (int) mContext.getResources().getDimension(UZResourcesIDFinder.getResDimenID("myRulerTextSize")));
        final int lineWidth = jsParamsUtil.lineWidth(moduleContext);
        final int linePaintZZ_height = jsParamsUtil.linePaintZZ_height(moduleContext);
        final int lineWidthz = jsParamsUtil.lineWidthz(moduleContext);
        final int lineColorz = jsParamsUtil.lineColorz(moduleContext);

        // Both forms of the default are kept: a truncated one (170.7 gives 170) for span 10, and
        // the raw float for two-decimal rounding.
        int defaultValue10 = (int)jsParamsUtil.defaultValue(moduleContext);
        final float defaultValue1 = jsParamsUtil.defaultValue(moduleContext);
        unitH = jsParamsUtil.unit(moduleContext);
        LayoutInflater inflater = mContext.getLayoutInflater();
        // Removes the previous height overlay before the field is overwritten, as in the weight
        // method.
        removeViewFromCurWindow(childView_h);
        childView_h = inflater.inflate(UZResourcesIDFinder.getResLayoutID("activity_height_decimal"), null);
        TextView tv_description = childView_h.findViewById(UZResourcesIDFinder.getResIdID("tv_tip_ver"));
        String tips = moduleContext.optString("description");
        int descriptionRecty;
        if (jsParamsUtil.descriptionRecty(moduleContext)==0){
            descriptionRecty = (int)(jsParamsUtil.getScreenH(mContext)*0.15);
        }else {
            descriptionRecty = jsParamsUtil.descriptionRecty(moduleContext);
        }
        final int descriptionRectx = jsParamsUtil.descriptionRectx(moduleContext);
        final int descriptionLabelFontSize = jsParamsUtil.descriptionLabelFontSize(moduleContext);
        final String descriptionLabelTextColor = jsParamsUtil.descriptionLabelTextColor(moduleContext);

        tv_description.setText(tips);
        tv_description.setTextColor(Color.parseColor(descriptionLabelTextColor));
        tv_description.setTextSize(descriptionLabelFontSize);
        RelativeLayout.LayoutParams layoutParamstv = (RelativeLayout.LayoutParams)tv_description.getLayoutParams();
        layoutParamstv.leftMargin = descriptionRectx;
        layoutParamstv.topMargin = descriptionRecty;
        tv_description.setLayoutParams(layoutParamstv);


        tv_user_height_value_two = childView_h.findViewById(UZResourcesIDFinder.getResIdID("tv_user_height_value_two"));
        int sizeText = jsParamsUtil.labelFontSize(moduleContext);
        int labelTextColor = jsParamsUtil.labelTextColor(moduleContext);
        tv_user_height_value_two.setTextSize(sizeText);
        tv_user_height_value_two.setTextColor(labelTextColor);
        // 170.456 is shown as 170.46, since Math.round(17045.6) = 17046 and 17046 / 100f = 170.46.
        if (spanValue == 10){
            tv_user_height_value_two.setText(defaultValue10 + " " + unitH);
        }else {
            tv_user_height_value_two.setText(Math.round(defaultValue1*100)/100f + " " + unitH);
        }


        RelativeLayout.LayoutParams layoutParamsValue = (RelativeLayout.LayoutParams)tv_user_height_value_two.getLayoutParams();
        // A zero label offset puts the value label at one third of the screen height.
        layoutParamsValue.topMargin = (jsParamsUtil.labelRecty(moduleContext)==0)?jsParamsUtil.getScreenH(mContext)/3:jsParamsUtil.labelRecty(moduleContext);
        layoutParamsValue.leftMargin = jsParamsUtil.labelRectx(moduleContext);
        tv_user_height_value_two.setLayoutParams(layoutParamsValue);
        // The stored value follows the same truncation or rounding as the label, so getHeightValue
        // and the label agree before any scroll.
        if (spanValue == 10){
            tmpValue_h = defaultValue10;
        }else {
            tmpValue_h = Math.round(defaultValue1*100)/100f;
        }


        ImageView user_height_man = childView_h.findViewById(UZResourcesIDFinder.getResIdID("user_height_man"));
        JSONArray icons = jsParamsUtil.icons(moduleContext);
        if (icons!=null&&icons.length()>0){
            try {
                String selectedImg = icons.getString(0);
                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), UZUtility.getLocalImage(makeRealPath(selectedImg)));
                if (drawable.getBitmap()!=null){
                    user_height_man.setBackground(null);
                    user_height_man.setBackground(drawable);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        RelativeLayout.LayoutParams layoutParamsMan = (RelativeLayout.LayoutParams) user_height_man.getLayoutParams();
        int iconx = (jsParamsUtil.iconRectax(moduleContext)!=0)?jsParamsUtil.iconRectax(moduleContext):0;
        // A zero top offset or height falls back to 40% of the screen height, and a zero width
        // falls back to 500.
        int icony = (int) ((jsParamsUtil.iconRectay(moduleContext)!=0)?jsParamsUtil.iconRectay(moduleContext):jsParamsUtil.getScreenH(mContext)*0.4);
        int heightMan = (int) ((jsParamsUtil.iconRectah(moduleContext)!=0)?jsParamsUtil.iconRectah(moduleContext):jsParamsUtil.getScreenH(mContext)*0.4);
        int widthMan = (jsParamsUtil.iconRectaw(moduleContext,mContext)!=0)?jsParamsUtil.iconRectaw(moduleContext,mContext):500;
        layoutParamsMan.height = heightMan;
        layoutParamsMan.width = widthMan;
        layoutParamsMan.leftMargin = iconx;
        // A positive top offset pins the icon by its top margin, and any bottom alignment from the
        // layout is dropped so the two rules do not conflict. Only a negative offset can reach the
        // else branch, which aligns the icon to the parent's bottom edge.
        if (icony>0){
            layoutParamsMan.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsMan.topMargin = icony;
        }else {
            layoutParamsMan.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        user_height_man.setLayoutParams(layoutParamsMan);

        // Unlike the weight overlay, this view's height is moduleH rather than filling its parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, moduleH);
        childView_h.setLayoutParams(layoutParams);
        insertViewToCurWindow(childView_h, layoutParams, mFixedOn, true);

        rulerView_decimal_ver = childView_h.findViewById(UZResourcesIDFinder.getResIdID("ruler_view_decimal_ver"));
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rulerView_decimal_ver.getLayoutParams();
        layoutParams2.leftMargin = moduleX;
        layoutParams2.topMargin = moduleY;
        layoutParams2.width = moduleW;
        rulerView_decimal_ver.setLayoutParams(layoutParams2);
        rulerView_decimal_ver.setParam(itemSpacing,maxLineHeight,middleLineHeight,minLineHeight,textMarginLeft,ruleTextSize,lineWidth,linePaintZZ_height,lineWidthz,lineColorz,unitH);
        // The ruler starts at the already truncated or rounded value, not the raw default.
        rulerView_decimal_ver.initViewParam(tmpValue_h, min, max, spanValue);
        rulerView_decimal_ver.setValueChangeListener(new DecimalScaleRulerViewVer.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (tmpValue_h != value) {
                    tmpValue_h = value;
                    // The next branch overwrites this text, so the label always shows the
                    // whole-number or two-decimal form depending on spanValue.
                    tv_user_height_value_two.setText(tmpValue_h + " " + unitH);
                    if (spanValue == 10){
                        tv_user_height_value_two.setText((int)tmpValue_h + " " + unitH);
                    }else {
                        tv_user_height_value_two.setText(Math.round(tmpValue_h*100)/100f + " " + unitH);
                    }
                }
            }
        });
        getMsgCallBack(moduleContext,"sucess",true);
    }
    public void jsmethod_getHeightValue(UZModuleContext moduleContext){
        if (tmpValue_h>0){
            // A whole value is reported without decimals and any other as it is, so 170.46 is
            // returned as "170.46". Values of zero or below, including the -1 sentinel, report
            // failure.
            getMsgCallBack(moduleContext,tmpValue_h == (int)tmpValue_h ? (int)tmpValue_h+"" : tmpValue_h+"",true);
        }else {
            // The int cast shows the unset sentinel as -1.
            getMsgCallBack(moduleContext,"请选择身高 "+(int)tmpValue_h,false);
        }
    }
    /**
     * Clears the stored height so later reads fail, then removes the overlay if one was ever
     * opened.
     */
    public void jsmethod_closeH(UZModuleContext moduleContext){
        tmpValue_h = -1;
        if (childView_h!=null){
            removeViewFromCurWindow(childView_h);
        }
    }

    /**
     * Sends one result object with "msg" holding the text and "status" holding the outcome flag.
     * If building the object throws JSONException, the exception is only printed and no callback
     * is delivered.
     */
    private void getMsgCallBack(UZModuleContext moduleContext,String content,boolean status){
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
