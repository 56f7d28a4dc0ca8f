/*
 * Switches a view between shown and GONE, so a hidden view takes no layout space.
 */
package t7

import android.view.View

object RecyclerViewUtils {
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
