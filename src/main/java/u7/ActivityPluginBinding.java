/*
 * Inflates activity_plugin and keeps its root layout and the plugin list found inside it, so
 * callers reach the list without looking it up again.
 */
package u7;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lanrinex.m3u8downloader.R;

/** View binding of layout/activity_plugin.xml. */
public final class ActivityPluginBinding {
    private final LinearLayout rootView;
    public final RecyclerView rvPlugin;

    private ActivityPluginBinding(LinearLayout rootView, RecyclerView rvPlugin) {
        this.rootView = rootView;
        this.rvPlugin = rvPlugin;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPluginBinding inflate(LayoutInflater inflater) {
        // With no parent, inflate returns the layout's own top view unattached. The cast below
        // needs that view to be a LinearLayout.
        View root = inflater.inflate(R.layout.activity_plugin, null, false);
        return new ActivityPluginBinding((LinearLayout) root, root.findViewById(R.id.rv_plugin));
    }
}
