/** Views of layout activity_video_crop, as the Kotlin Android Extensions plugin gave them to the activity that shows it. */
package kotlinx.android.synthetic.main.activity_video_crop

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lannelin.gif.production.R
import com.lannelin.gif.production.view.VideoCrop
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import io.microshow.rxffmpeg.player.RxFFmpegPlayerView

/**
 * Each property looks its view up again on access, and !! throws NullPointerException when the
 * current content view has no such id.
 */
val Activity.topBarId get() = findViewById<QMUITopBarLayout>(R.id.topBarId)!!
/**
 * RxFFmpegPlayerView comes from the RxFFmpeg library; the view with id videoPlayerId must be of
 * that type.
 */
val Activity.videoPlayerId get() = findViewById<RxFFmpegPlayerView>(R.id.videoPlayerId)!!
val Activity.videoCropId get() = findViewById<VideoCrop>(R.id.videoCropId)!!
val Activity.qtv_fps get() = findViewById<TextView>(R.id.qtv_fps)!!
val Activity.containerId get() = findViewById<FrameLayout>(R.id.containerId)!!
val Activity.ll_fps get() = findViewById<LinearLayout>(R.id.ll_fps)!!
/**
 * The five fps choices are separate TextViews, fps5Id through fps30Id, each found by its own id.
 */
val Activity.fps5Id get() = findViewById<TextView>(R.id.fps5Id)!!
val Activity.fps10Id get() = findViewById<TextView>(R.id.fps10Id)!!
val Activity.fps15Id get() = findViewById<TextView>(R.id.fps15Id)!!
val Activity.fps25Id get() = findViewById<TextView>(R.id.fps25Id)!!
val Activity.fps30Id get() = findViewById<TextView>(R.id.fps30Id)!!
