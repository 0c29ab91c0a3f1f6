/** Views of layout dialog_progress, as the Kotlin Android Extensions plugin gave them to the dialog that shows it. */
package kotlinx.android.synthetic.main.dialog_progress

import android.app.Dialog
import android.widget.ProgressBar
import android.widget.TextView
import com.lannelin.gif.production.R

/**
 * Dialog.findViewById searches the dialog's window, so before its content view is set this returns
 * null and !! throws.
 */
val Dialog.progress_message get() = findViewById<TextView>(R.id.progress_message)!!
val Dialog.progress_bar get() = findViewById<ProgressBar>(R.id.progress_bar)!!
