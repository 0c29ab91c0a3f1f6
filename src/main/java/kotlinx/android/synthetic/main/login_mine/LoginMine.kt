/** Views of layout login_mine, as the Kotlin Android Extensions plugin gave them to the activity that shows it. */
package kotlinx.android.synthetic.main.login_mine

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannelin.gif.production.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Same name and id as topBar in activity_fun_text; a file importing both packages must pick one by
 * import, or the name is ambiguous.
 */
val Activity.topBar get() = findViewById<QMUITopBarLayout>(R.id.topBar)!!
val Activity.tv_personal get() = findViewById<TextView>(R.id.tv_personal)!!
val Activity.iv_vip get() = findViewById<ImageView>(R.id.iv_vip)!!
val Activity.recycler_mine get() = findViewById<RecyclerView>(R.id.recycler_mine)!!
