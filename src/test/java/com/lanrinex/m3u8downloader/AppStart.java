/*
 * Runs the app in one Robolectric test. It installs fake plugin packages from the plugins
 * property, sets up the main activity, follows the intent it starts to the plugin screen, and
 * prints that screen's rows. If a url or item property is set, it then starts the download
 * service, runs the main looper for a while, and echoes each broadcast and any thrown error.
 * Plugins are installed first, so the package manager already holds them when the activities are
 * set up.
 */
package com.lanrinex.m3u8downloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import text.table.pool.StringTable;

/**
 * The app's start: runs its real classes in Robolectric (see README). Plugins to show are given as
 * -Dplugins=package/Class@version,... and installed as apps would be. With -Durl=... (and -Ddash=true
 * for a manifest) or -Ditem=url (-Dtype=..., -Dtitle=...) it also starts DownloadNewService with that
 * intent and prints each broadcast the service sends and any exception, for -Dwait seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Every fake plugin's service gets an intent filter for this action.
     */
    static final String PLUGIN_ACTION = "com.lanrinex.m3u8downloader.intent.action.UPDATE_PLUGIN";

    @Test
    public void start() {
        // An unset property splits into one empty entry, and entries without a slash are skipped,
        // so no plugins are installed by default.
        for (String plugin : System.getProperty("plugins", "").split(",")) {
            if (plugin.contains("/")) {
                String[] parts = plugin.split("[/@]");
                installPlugin(parts[0], parts[0] + "." + parts[1], parts.length > 2 ? parts[2] : null, true);
            }
        }
        // setup takes the activity through create, start and resume before it is used.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.startActivity(new Intent(main, PluginActivity.class));
        // Robolectric only records a started intent and launches nothing, so the recorded intent
        // is taken here and used to build PluginActivity.
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<PluginActivity> plugins = Robolectric.buildActivity(PluginActivity.class, started).setup();
        System.out.println("PluginActivity rows:");
        for (String row : rows(plugins.get())) {
            System.out.println("  " + row);
        }
        // Without either property the run ends after the rows are printed.
        if (System.getProperty("url") != null || System.getProperty("item") != null) {
            startService();
        }
    }

    private static void startService() {
        // The service's own extra keys and broadcast actions, as it looks them up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadNewService.class);
        String url = System.getProperty("url");
        if (url != null) {
            // The same url goes under two keys, along with whether it is a manifest.
            // Boolean.getBoolean reads the dash system property and gives false when it is unset.
            intent.putExtra(StringTable.get(547), url).putExtra(StringTable.get(548), url)
                    .putExtra(StringTable.get(550), Boolean.getBoolean("dash"));
        } else {
            // type defaults to empty and title to item.
            DownloadItem item = new DownloadItem(1, System.getProperty("item"), System.getProperty("type", ""),
                    System.getProperty("title", "item"), null, new ArrayList<>(), null, null, null, null, 896, null);
            // The same item is put under two keys.
            intent.putExtra(StringTable.get(551), item).putExtra(StringTable.get(552), item);
        }
        // g.a.a.a.a returns StringTable.get for the same id, so the two lookups can be mixed and
        // still name the same actions.
        IntentFilter filter = new IntentFilter(g.a.a.a.a(895));
        filter.addAction(g.a.a.a.a(620));
        filter.addAction(StringTable.get(1638));
        // Registered before the service starts, so a broadcast sent during startup is also
        // printed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                System.out.println("broadcast " + broadcast.getAction() + " " + broadcast.getExtras());
            }
        }, filter);
        try {
            // startCommand(0, 1) passes no flags and start id 1.
            Robolectric.buildService(DownloadNewService.class, intent).create().startCommand(0, 1);
            // The wait property is in seconds and defaults to 10, which gives a deadline 10000 ms
            // ahead, checked about every 100 ms.
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wait", 10);
            while (System.currentTimeMillis() < end) {
                // Each idle runs the tasks posted to the main looper, such as broadcast
                // deliveries. These do not run while the thread only sleeps.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        } catch (Throwable error) {
            // Catching Throwable prints errors as well as exceptions, and the test still returns
            // normally.
            System.out.println("exception:");
            error.printStackTrace(System.out);
        }
    }

    /**
     * Adds the package with enabled stored on its application info, registers a service of
     * className, and gives that component a PLUGIN_ACTION intent filter.
     */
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
        // Idles first so that pending list updates and layout are done before the children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_plugin);
        List<String> rows = new ArrayList<>();
        // A hidden list gives no rows, even if it still has children.
        if (list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        // Only the list's attached children are read, so items that were never laid out are not
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Each row must be a ViewGroup whose children are all TextViews, or the casts
                // fail. Three views read as, for example, Name | pkg | 1.0.
                text.append(j == 0 ? "" : " | ").append(((TextView) row.getChildAt(j)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }
}
