package com.lanrinex.m3u8downloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The app's start: runs its real classes in Robolectric (see README). Plugins to show are given as
 * -Dplugins=package/Class@version,... and installed as apps would be.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static final String PLUGIN_ACTION = "com.lanrinex.m3u8downloader.intent.action.UPDATE_PLUGIN";

    @Test
    public void start() {
        for (String plugin : System.getProperty("plugins", "").split(",")) {
            if (plugin.contains("/")) {
                String[] parts = plugin.split("[/@]");
                installPlugin(parts[0], parts[0] + "." + parts[1], parts.length > 2 ? parts[2] : null, true);
            }
        }
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.startActivity(new Intent(main, PluginActivity.class));
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<PluginActivity> plugins = Robolectric.buildActivity(PluginActivity.class, started).setup();
        System.out.println("PluginActivity rows:");
        for (String row : rows(plugins.get())) {
            System.out.println("  " + row);
        }
    }

    static void installPlugin(String packageName, String className, String versionName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        ServiceInfo service = new ServiceInfo();
        service.packageName = packageName;
        service.name = className;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        packageManager.addOrUpdateService(service);
        packageManager.addIntentFilterForService(new ComponentName(packageName, className), new IntentFilter(PLUGIN_ACTION));
    }

    /** The rows the plugin list shows, each as "name | package | version"; none while the list is hidden. */
    static List<String> rows(PluginActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_plugin);
        List<String> rows = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                text.append(j == 0 ? "" : " | ").append(((TextView) row.getChildAt(j)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }
}
