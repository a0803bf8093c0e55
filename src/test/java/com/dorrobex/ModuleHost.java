package com.dorrobex;

import android.os.Environment;
import android.webkit.ValueCallback;

import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the engine's part and no more: opens the engine's activity with the device's external
 * storage mounted, creates each module class that the calls file names once (one instance per
 * page), calls jsmethod_<method> with each line's JSON and prints every answer.
 * Each line of the calls file: module class, method, JSON parameters.
 * Run: mvn -q test -Dtest=ModuleHost -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHost {

    public static UZAppActivity open() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(UZAppActivity.class).setup().get();
    }

    public static <T extends UZModule> T module(Class<T> type, UZAppActivity activity) throws Exception {
        return type.getConstructor(UZWebView.class).newInstance(new UZWebView(activity));
    }

    /** Calls jsmethod_<method>; the answers come into the list, also those that come later. */
    public static List<JSONObject> call(UZModule module, String method, String json) throws Exception {
        final List<JSONObject> answers = new ArrayList<JSONObject>();
        UZModuleContext context = new UZModuleContext(new JSONObject(json), module, new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject answer) {
                answers.add(answer);
            }
        });
        module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        return answers;
    }

    @Test
    public void run() throws Exception {
        UZAppActivity activity = open();
        Map<String, UZModule> modules = new HashMap<String, UZModule>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] parts = line.split(" ", 3);
            if (!modules.containsKey(parts[0])) {
                modules.put(parts[0], module(Class.forName(parts[0]).asSubclass(UZModule.class), activity));
            }
            System.out.println(parts[0] + " " + parts[1] + " " + call(modules.get(parts[0]), parts[1], parts[2]));
        }
    }
}
