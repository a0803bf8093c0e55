/*
 * Opens each ruler through a module, drags it with synthetic touch events, and reads the value
 * back both from the on-screen label and from the module's getter. The parameterized runner
 * repeats every test for the three module classes, which must behave the same. Each run gets a
 * fresh activity and module from open.
 */
package com.dorrobex;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorrobex.UzImageUtil.UzImageUtil;
import com.dorrobex.UzRuler.UzRuler;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.zennetra.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The weight and height rulers, through each of the three module classes. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RulerTest {

    /**
     * Each row is one constructor argument, and the name {0} labels each run by its class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> modules() {
        return Arrays.asList(new Object[]{UzRuler.class}, new Object[]{com.dorrobex.UzImageUtil.uzrule.UzRuler.class},
                new Object[]{UzImageUtil.class});
    }

    private static final String WEIGHT = "{\"minNumber\":30,\"maxNumber\":150,\"defaultValue\":60,\"unit\":\"kg\"}";
    /**
     * Left without its closing brace, so a test can append either } or extra fields such as
     * rulerMultiple.
     */
    private static final String HEIGHT = "{\"minNumber\":100,\"maxNumber\":220,\"defaultValue\":170.46,\"unit\":\"cm\"";

    private final Class<? extends UZModule> type;
    private UZAppActivity activity;
    private UZModule module;

    public RulerTest(Class<? extends UZModule> type) {
        this.type = type;
    }

    @Before
    public void open() throws Exception {
        activity = ModuleHost.open();
        module = ModuleHost.module(type, activity);
    }

    /**
     * Takes the first answer, so a call that has not answered yet fails with an index error.
     */
    private JSONObject answer(String method, String json) throws Exception {
        return ModuleHost.call(module, method, json).get(0);
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags a finger across the ruler, as the user does, once the overlay is laid out. */
    private void drag(int id, float fromX, float fromY, float toX, float toY) {
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View ruler = activity.findViewById(id);
        // Event times 0, 10 and 20 ms keep down, move and up in order: the ruler records the start
        // on down, moves on move and snaps on up.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void weightRuler() throws Exception {
        assertEquals("{\"msg\":\"sucess\",\"status\":true}", answer("openWeightRuler", WEIGHT).toString());
        assertEquals("60.0 kg", label(R.id.tv_user_weight_value_two));
        drag(R.id.ruler_view_decimal, 200, 50, 100, 50); // 100 px to the left: five ticks of 0.1 up
        assertEquals("60.5 kg", label(R.id.tv_user_weight_value_two));
        assertEquals("60.5", answer("getWeightValue", "{}").getString("msg"));

        // Closing removes the ruler view from the activity, after which the getter reports
        // failure.
        ModuleHost.call(module, "closeW", "{}");
        assertNull(activity.findViewById(R.id.ruler_view_decimal));
        assertFalse(answer("getWeightValue", "{}").getBoolean("status"));
    }

    @Test
    public void heightRuler() throws Exception {
        assertEquals("{\"msg\":\"sucess\",\"status\":true}", answer("openHeightRuler", HEIGHT + "}").toString());
        assertEquals("170 cm", label(R.id.tv_user_height_value_two));
        drag(R.id.ruler_view_decimal_ver, 50, 100, 50, 200); // 100 px down: five ticks of 1 up
        // From 170.46 the offset is 70.46 * 20 = 1409.2; the drag adds 100, and release snaps
        // 1509.2 to 75 ticks, giving 100 + 75 = 175.
        assertEquals("175 cm", label(R.id.tv_user_height_value_two));
        assertEquals("175", answer("getHeightValue", "{}").getString("msg"));

        ModuleHost.call(module, "closeH", "{}");
        assertNull(activity.findViewById(R.id.ruler_view_decimal_ver));
        assertFalse(answer("getHeightValue", "{}").getBoolean("status"));
    }

    @Test
    public void weightMaxBelowMinBecomesMinPlus100() throws Exception {
        // A maximum below the minimum is replaced by min + 100, here 130, and the far drag to the
        // left pins the value at that end.
        answer("openWeightRuler", "{\"minNumber\":30,\"maxNumber\":20,\"defaultValue\":60}");
        drag(R.id.ruler_view_decimal, 200, 50, -100000, 50);
        assertEquals("130.0", answer("getWeightValue", "{}").getString("msg"));
    }

    @Test
    public void heightLabelIsWholeAtMultiple10AndTwoDecimalsOtherwise() throws Exception {
        answer("openHeightRuler", HEIGHT + ",\"rulerMultiple\":5}");
        assertEquals("170.46 cm", label(R.id.tv_user_height_value_two));
        drag(R.id.ruler_view_decimal_ver, 50, 100, 50, 110); // 10 px down: settles on the nearest tick, 170.5
        // At step 0.5, 170.46 gives offset 70.46 / 0.5 * 20 = 2818.4; the drag makes it 2828.4,
        // and release snaps to 141 ticks, giving 100 + 141 * 0.5 = 170.5.
        assertEquals("170.5 cm", label(R.id.tv_user_height_value_two));
        assertEquals("170.5", answer("getHeightValue", "{}").getString("msg"));
    }

    @Test
    public void aDragStopsAtTheEndsOfTheRange() throws Exception {
        answer("openWeightRuler", WEIGHT);
        // A drag far to the right clamps offset at 0, the minimum of 30; the far drag to the left
        // clamps at the maximum of 150.
        drag(R.id.ruler_view_decimal, 100, 50, 100000, 50);
        assertEquals("30.0", answer("getWeightValue", "{}").getString("msg"));
        drag(R.id.ruler_view_decimal, 100, 50, -100000, 50);
        assertEquals("150.0", answer("getWeightValue", "{}").getString("msg"));
    }
}
