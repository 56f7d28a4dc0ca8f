/*
 * Checks the plugin list screen using plugins registered through AppStart.installPlugin. Only
 * enabled plugins become rows of short class name, package and version, and one installed while
 * the activity is paused appears after it resumes.
 */
package com.lanrinex.m3u8downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
    @Test
    public void listsEnabledPluginsSortedByShortClassName() {
        AppStart.installPlugin("org.beta", "org.beta.abc", "2.0", true);
        AppStart.installPlugin("org.alpha", "org.alpha.Zed", "1.1", true);
        AppStart.installPlugin("org.off", "org.off.Disabled", "3.0", false);

        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();

        // Ordered by short class name in plain String order, where upper-case Zed comes before
        // abc; the disabled plugin is left out.
        assertEquals(Arrays.asList("Zed | org.alpha | 1.1", "abc | org.beta | 2.0"), AppStart.rows(activity));
    }

    @Test
    public void noPluginHidesTheListAndOneInstalledWhilePausedAppearsOnResume() {
        ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class).setup();
        assertTrue(AppStart.rows(controller.get()).isEmpty());

        // The plugin is added between pause and resume, so the list must be reread on resume to
        // show it.
        controller.pause();
        AppStart.installPlugin("org.late", "org.late.Later", "0.9", true);
        controller.resume();

        assertEquals(Arrays.asList("Later | org.late | 0.9"), AppStart.rows(controller.get()));
    }
}
