/*
 * Drives GlobalScreenshot.takeScreenshot on plain views and checks three outcomes. A sized view is
 * saved as a JPEG of the same size and color, an unsized view produces no file, and a save into a
 * missing folder fails. The finisher runnable counts its runs, and every test expects exactly one,
 * so the callback must also run on failure.
 */
package com.dorrobex;

import android.graphics.Color;
import android.view.View;

import com.dorrobex.UzImageUtil.LocalAlbums.GlobalScreenshot;
import com.uzmap.pkg.uzcore.UZAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlobalScreenshotTest {

    /** The fixed path that GlobalScreenshot saves to, in the device's camera folder. */
    private static final File SHOT = new File("/storage/sdcard0/DCIM/Camera/hao123.jpg");

    private UZAppActivity activity;
    private final AtomicInteger finished = new AtomicInteger();
    private final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            finished.incrementAndGet();
        }
    };

    @Before
    public void setUp() {
        activity = ModuleHost.open();
        // Recreates the folder and removes any earlier shot, so each test sees only its own
        // output.
        SHOT.getParentFile().mkdirs();
        SHOT.delete();
    }

    @Test
    public void savesWhatTheViewShowsAsJpeg() throws Exception {
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(200, 30, 30));
        // Layout gives the view a 40 by 30 size; without it, the width and height stay 0.
        view.layout(0, 0, 40, 30);
        new GlobalScreenshot(activity).takeScreenshot(view, finisher, true, true);

        BufferedImage image = ImageIO.read(SHOT);
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
        int rgb = image.getRGB(20, 15);
        // JPEG is lossy, so the center pixel's red is checked to be within 8 of 200, and green and
        // blue are only checked to be low.
        assertTrue(Integer.toHexString(rgb), Math.abs((rgb >> 16 & 0xff) - 200) < 8 && (rgb >> 8 & 0xff) < 40 && (rgb & 0xff) < 40);
        assertEquals(1, finished.get());
    }

    @Test
    public void aViewWithNoSizeReportsTheError() {
        // A view that was never laid out has zero size.
        new GlobalScreenshot(activity).takeScreenshot(new View(activity), finisher, true, true);
        assertFalse(SHOT.exists());
        assertEquals("截图失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, finished.get());
    }

    @Test
    public void aFailedSaveReportsTheError() {
        // File.delete removes a directory only when it is empty, which holds here because setUp
        // already deleted the shot.
        SHOT.getParentFile().delete();
        View view = new View(activity);
        view.layout(0, 0, 40, 30);
        new GlobalScreenshot(activity).takeScreenshot(view, finisher, true, true);
        assertEquals("截图失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, finished.get());
    }
}
