package t7

/** One installed plugin as the plugin list shows it. */
data class PluginInfo(
    val name: String,
    val packageName: String,
    val versionName: String?,
)
