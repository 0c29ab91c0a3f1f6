/*
 * Converts dp to pixels, rounding half up, e.g. 3 dp at density 2.75 gives 8.
 */
package app.ui.util

import android.content.Context

object DisplayHelper {

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
