/** Views of layout activity_gif_edit, as the Kotlin Android Extensions plugin gave them to the activity that shows it. */
package kotlinx.android.synthetic.main.activity_gif_edit

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannelin.gif.production.R
import com.lannelin.gif.production.view.MaskShapeView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Looked up by top_bar, not the topBar id that activity_fun_text and login_mine use, so code
 * shared between screens cannot rely on one name.
 */
val Activity.top_bar get() = findViewById<QMUITopBarLayout>(R.id.top_bar)!!
/**
 * Repeats a name from activity_fun_text, and both read R.id.fl_gif; which property a file calls
 * depends only on its import.
 */
val Activity.fl_gif get() = findViewById<FrameLayout>(R.id.fl_gif)!!
val Activity.fl_content get() = findViewById<FrameLayout>(R.id.fl_content)!!
val Activity.iv_bg get() = findViewById<ImageView>(R.id.iv_bg)!!
/**
 * Typed as this app's MaskShapeView, so its rotation, flip and mask state are reachable from the
 * activity without a cast.
 */
val Activity.mask_shape_view get() = findViewById<MaskShapeView>(R.id.mask_shape_view)!!
val Activity.qib_play get() = findViewById<QMUIAlphaImageButton>(R.id.qib_play)!!
val Activity.qtv_order get() = findViewById<TextView>(R.id.qtv_order)!!
val Activity.sb_speed get() = findViewById<SeekBar>(R.id.sb_speed)!!
val Activity.tv_time get() = findViewById<TextView>(R.id.tv_time)!!
val Activity.qib_redo get() = findViewById<QMUIAlphaImageButton>(R.id.qib_redo)!!
val Activity.qib_undo get() = findViewById<QMUIAlphaImageButton>(R.id.qib_undo)!!
/**
 * Like every property here, a fresh findViewById on each access; a lookup repeated inside an
 * adapter or a loop walks the view tree each time.
 */
val Activity.recycler_gif_frame get() = findViewById<RecyclerView>(R.id.recycler_gif_frame)!!
val Activity.qib_frame get() = findViewById<QMUIAlphaImageButton>(R.id.qib_frame)!!
val Activity.recycler_gif_fun get() = findViewById<RecyclerView>(R.id.recycler_gif_fun)!!
val Activity.ad_container get() = findViewById<FrameLayout>(R.id.ad_container)!!
/**
 * cl_canvas, cl_proportion, cl_bg and cl_rotate each pair with a qib_..._close button, and the
 * first three also with a RecyclerView.
 */
val Activity.cl_canvas get() = findViewById<LinearLayout>(R.id.cl_canvas)!!
val Activity.qib_canvas_close get() = findViewById<QMUIAlphaImageButton>(R.id.qib_canvas_close)!!
val Activity.recycler_canvas get() = findViewById<RecyclerView>(R.id.recycler_canvas)!!
val Activity.cl_proportion get() = findViewById<LinearLayout>(R.id.cl_proportion)!!
val Activity.qib_proportion_close get() = findViewById<QMUIAlphaImageButton>(R.id.qib_proportion_close)!!
val Activity.recycler_proportion get() = findViewById<RecyclerView>(R.id.recycler_proportion)!!
val Activity.cl_bg get() = findViewById<LinearLayout>(R.id.cl_bg)!!
val Activity.qib_bg_close get() = findViewById<QMUIAlphaImageButton>(R.id.qib_bg_close)!!
val Activity.recycler_bg get() = findViewById<RecyclerView>(R.id.recycler_bg)!!
/**
 * cl_rotate is the one panel here with no RecyclerView; qib_rotate_left, qib_rotate_right and
 * qib_rotate_flip come with it instead.
 */
val Activity.cl_rotate get() = findViewById<LinearLayout>(R.id.cl_rotate)!!
val Activity.qib_rotate_close get() = findViewById<QMUIAlphaImageButton>(R.id.qib_rotate_close)!!
val Activity.qib_rotate_left get() = findViewById<QMUIAlphaImageButton>(R.id.qib_rotate_left)!!
val Activity.qib_rotate_right get() = findViewById<QMUIAlphaImageButton>(R.id.qib_rotate_right)!!
val Activity.qib_rotate_flip get() = findViewById<QMUIAlphaImageButton>(R.id.qib_rotate_flip)!!
