/*
 * Keeps its own copy of the plugin list. submit swaps the whole copy and redraws every row, and
 * each row, inflated from item_plugin, shows the plugin at its position.
 */
package t7

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrinex.m3u8downloader.R

/** Shows each plugin's name, package and version. */
class PluginAdapter : RecyclerView.Adapter<PluginAdapter.ViewHolder>() {
    private val plugins = mutableListOf<PluginInfo>()

    /**
     * Clearing before adding means a repeated submit never doubles rows. The list's items are
     * copied into plugins, so later changes to the caller's list appear only after another submit.
     */
    fun submit(list: List<PluginInfo>) {
        plugins.clear()
        plugins.addAll(list)
        // The whole list was replaced, so there is no single item change to report.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_plugin, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val plugin = plugins[position]
        holder.name.text = plugin.name
        holder.packageName.text = plugin.packageName
        holder.version.text = plugin.versionName
    }

    override fun getItemCount(): Int = plugins.size

    /**
     * Looks up a row's three views once, when the row is created, so binding only sets text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_plugin_name)
        val packageName: TextView = view.findViewById(R.id.tv_plugin_package)
        val version: TextView = view.findViewById(R.id.tv_plugin_version)
    }
}
