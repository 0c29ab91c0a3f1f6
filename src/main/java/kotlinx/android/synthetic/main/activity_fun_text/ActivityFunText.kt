/** Views of layout activity_fun_text, as the Kotlin Android Extensions plugin gave them to the activity that shows it. */
package kotlinx.android.synthetic.main.activity_fun_text

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannelin.gif.production.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView

/**
 * Every access runs findViewById again, nothing is cached, and !! throws NullPointerException when
 * the current content view lacks the id, e.g. before setContentView.
 */
val Activity.topBar get() = findViewById<QMUITopBarLayout>(R.id.topBar)!!
/**
 * The same name is declared in the activity_gif_edit package; a file importing both packages with
 * wildcards gets an ambiguity error where it uses it.
 */
val Activity.fl_gif get() = findViewById<FrameLayout>(R.id.fl_gif)!!
val Activity.iv_gif get() = findViewById<ImageView>(R.id.iv_gif)!!
val Activity.sticker_view get() = findViewById<StickerView>(R.id.sticker_view)!!
val Activity.qtv_content get() = findViewById<TextView>(R.id.qtv_content)!!
val Activity.qib_add get() = findViewById<QMUIAlphaImageButton>(R.id.qib_add)!!
val Activity.recycler_typeface get() = findViewById<RecyclerView>(R.id.recycler_typeface)!!
val Activity.recycler_color get() = findViewById<RecyclerView>(R.id.recycler_color)!!
val Activity.sb_transparency get() = findViewById<SeekBar>(R.id.sb_transparency)!!
val Activity.fl_container get() = findViewById<FrameLayout>(R.id.fl_container)!!
/**
 * The view with id cl_input must be a LinearLayout or a subclass of it.
 */
val Activity.cl_input get() = findViewById<LinearLayout>(R.id.cl_input)!!
val Activity.et_content get() = findViewById<EditText>(R.id.et_content)!!
val Activity.qtv_confirm get() = findViewById<TextView>(R.id.qtv_confirm)!!
