/*
 * Lists the installed services that answer a plugin-update intent action, showing each one's short
 * class name and app version, sorted by name. The activity inflates its binding, sets up a
 * vertical list with dividers and a lazily built adapter, then rebuilds the list in loadPlugins.
 * That runs from onCreate and again from every onResume, so plugins added or removed while the
 * screen was away appear on return.
 */
package com.lanrinex.m3u8downloader

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.collections.sortWith
import kotlin.comparisons.compareValues
import t7.PluginAdapter
import t7.PluginInfo
import t7.RecyclerViewUtils
import u7.ActivityPluginBinding

class PluginActivity : AppCompatActivity() {
    private val pluginAdapter by lazy {
        PluginAdapter()
    }

    private lateinit var binding: ActivityPluginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPluginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.rvPlugin.layoutManager = LinearLayoutManager(this)
        binding.rvPlugin.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
        binding.rvPlugin.adapter = pluginAdapter

        // This must follow the setup above, since loadPlugins reads binding.rvPlugin and
        // pluginAdapter.
        loadPlugins()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is the action-bar up arrow enabled in onCreate; it is handled as back, and the
        // event still goes on to the superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadPlugins() {
        // Plugins are services that handle this action
        val intent = Intent("com.lanrinex.m3u8downloader.intent.action.UPDATE_PLUGIN")
        val resolveInfoList = packageManager.queryIntentServices(
            intent,
            PackageManager.GET_RESOLVED_FILTER
        )

        val plugins = mutableListOf<PluginInfo>()
        resolveInfoList.forEach { resolveInfo ->
            resolveInfo.serviceInfo?.let { serviceInfo ->
                if (serviceInfo.applicationInfo.enabled) {
                    val packageInfo =
                        packageManager.getPackageInfo(resolveInfo.serviceInfo.packageName, 0)
                    plugins.add(
                        PluginInfo(
                            name = resolveInfo.serviceInfo.name.substringAfterLast("."),
                            packageName = resolveInfo.serviceInfo.packageName,
                            versionName = packageInfo.versionName,
                        )
                    )
                }
            }
        }

        // With no plugins found, the list view is hidden instead of shown empty.
        if (plugins.isEmpty()) {
            RecyclerViewUtils.hide(binding.rvPlugin)
        } else {
            RecyclerViewUtils.show(binding.rvPlugin)
        }

        if (plugins.size > 1) {
            // String comparison is case-sensitive, so "Zeta" sorts before "alpha".
            plugins.sortWith(Comparator { lhs, rhs ->
                compareValues(lhs.name, rhs.name)
            })
        }

        pluginAdapter.submit(plugins)
    }

    override fun onResume() {
        super.onResume()
        loadPlugins()
    }
}
