/*
 * Runs the GIF editing screen. It builds frame models from either a list of image paths or the
 * sorted files of a frame directory, shows the checked frame in mask_shape_view, and can loop all
 * frames through a main-thread Handler that keeps scheduling itself. Each edit made in a separate
 * editor activity comes back as a new file path, which is kept in pathHistory so the two history
 * buttons can step back and forward per frame. Slide-up panels change the mask shape, aspect
 * ratio, background and rotation. Export stops playback, reads view state on the main thread and
 * hands it with the frames to GifExporter on a worker thread.
 */
package com.lannelin.gif.production.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Size
import android.view.View
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.lannelin.gif.production.App
import com.lannelin.gif.production.R
import com.lannelin.gif.production.ads.AdActivity
import com.lannelin.gif.production.ads.AdSettings
import com.lannelin.gif.production.activity.function.AdjustActivity
import com.lannelin.gif.production.activity.function.FilterActivity
import com.lannelin.gif.production.activity.function.GraffitiActivity
import com.lannelin.gif.production.activity.function.MosaicActivity
import com.lannelin.gif.production.activity.function.StickerActivity
import com.lannelin.gif.production.activity.function.TextActivity
import com.lannelin.gif.production.adapter.BgColorAdapter
import com.lannelin.gif.production.adapter.CanvasAdapter
import com.lannelin.gif.production.adapter.FunAdapter
import com.lannelin.gif.production.adapter.GifFrameAdapter
import com.lannelin.gif.production.adapter.ProportionAdapter
import com.lannelin.gif.production.entity.GifPicModel
import com.lannelin.gif.production.util.BitmapUtils
import com.lannelin.gif.production.util.ColorPalette
import com.lannelin.gif.production.util.FileUtils
import com.lannelin.gif.production.util.GifExporter

import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIViewHelper

import kotlinx.android.synthetic.main.activity_gif_edit.*
import org.jetbrains.anko.startActivity

import java.io.File
import java.math.BigDecimal
import kotlin.concurrent.thread

/**
 * Most actions stop playback first by clicking qib_play while it is selected, which runs its stop
 * branch and reloads the checked frame before the action goes on.
 */
@SuppressLint("SetTextI18n")
class GifEditActivity : AdActivity() {
    companion object {
        /**
         * Starts the editor in image mode; init reads the list back from the "Data" extra when
         * "Type" is "Image". A null context does nothing.
         */
        fun startWithImages(context: Context?, data: ArrayList<String>) {
            if (context == null) {
                return
            }
            context.startActivity<GifEditActivity>("Type" to "Image", "Data" to data)
        }

        /**
         * Starts the editor in video mode with a directory path; init turns every file in that
         * directory into a frame.
         */
        fun startWithVideo(context: Context?, data: String) {
            if (context == null) {
                return
            }
            context.startActivity<GifEditActivity>("Type" to "Video", "Data" to data)
        }
    }

    /**
     * Width divided by height chosen in the proportion panel; 0 means use the ratio of
     * originalSize.
     */
    private var aspectRatio: Float = 0f
    private lateinit var mGifFrameAdapter: GifFrameAdapter
    private lateinit var mFunAdapter: FunAdapter
    /**
     * Per-frame list of edited file paths in order of editing; the frame's current path is its
     * position in this list, found with indexOf.
     */
    private val pathHistory = HashMap<GifPicModel, ArrayList<String>>()
    /**
     * Size of the first frame's bitmap, set in loadCurrentFrame only while position 0 is checked.
     */
    private var originalSize: Size = Size(0, 0)
    /**
     * Measured size of fl_gif after the first layout pass, used as the bounding box in
     * refreshGifLayout.
     */
    private var containerSize: Size = Size(0, 0)
    /**
     * Index of the frame the playback Handler shows next.
     */
    private var currentIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_gif_edit
    }

    override fun onProceed() {
        // saveGif is posted to top_bar so it runs on a later main-thread pass, after this callback
        // returns.
        super.onProceed()
        top_bar.post {
            saveGif()
        }
    }

    override fun init() {
        val gifPicModels = ArrayList<GifPicModel>()
        // Any other or missing "Type" closes the screen at once, as does an empty "Data" extra.
        when (intent.getStringExtra("Type")) {
            "Image" -> {
                val images = intent.getStringArrayListExtra("Data")
                if (images.isNullOrEmpty()) {
                    finish()
                    return
                }
                gifPicModels.addAll(images.map { GifPicModel(it, FileUtils.createTimeFileName()) })
            }
            "Video" -> {
                val directory = intent.getStringExtra("Data")
                if (directory.isNullOrEmpty()) {
                    finish()
                    return
                }
                // File.list() gives null when the path is not a readable directory, and then no
                // frames are added. Names are sorted as strings, so frame order follows string
                // order of the file names.
                File(directory).list()?.sorted()?.let { names ->
                    gifPicModels.addAll(names.map {
                        GifPicModel("$directory/$it", FileUtils.createTimeFileName())
                    })
                }
            }
            else -> {
                finish()
                return
            }
        }
        top_bar.setTitle("编辑")
        // Playback is stopped before export so the views are captured on a still frame; non-VIP
        // users go through gateAndProceed, VIP users reach onProceed directly.
        top_bar.addRightTextButton("导出", R.id.top_bar_right_text).setOnClickListener {
            if (qib_play.isSelected) {
                qib_play.callOnClick()
            }
            if (AdSettings.vipMode) {
                onProceed()
            } else {
                gateAndProceed()
            }
        }
        top_bar.addLeftBackImageButton().setOnClickListener { onBackPressed() }
        initFrameList(gifPicModels)
        initPlayback()
        initUndoRedo()
        initFunPanel()
        showBanner(ad_container)
    }

    private fun initFrameList(gifPicModels: List<GifPicModel>) {
        mGifFrameAdapter = GifFrameAdapter().apply {
            setOnItemClickListener { _, _, index ->
                if (qib_play.isSelected) {
                    qib_play.callOnClick()
                }
                // The frame is reloaded and the history buttons refreshed only when selectPosition
                // returns true.
                if (selectPosition(index)) {
                    loadCurrentFrame()
                    updateUndoRedoButtons()
                }
            }
        }
        recycler_gif_frame.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (recycler_gif_frame.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recycler_gif_frame.adapter = mGifFrameAdapter
        mGifFrameAdapter.setList(gifPicModels)
        loadCurrentFrame()
        // 获取控件初始尺寸
        fl_gif.post {
            // The container has no size until it has been laid out, so the measurement is posted
            // to run after layout.
            containerSize = Size(fl_gif.width, fl_gif.height)
            refreshGifLayout()
        }

        // Handles the frame-management screen's result by replacing the whole frame list, checking
        // frame 0 and refreshing the time text, preview and history buttons; a cancelled or empty
        // result leaves the list as it was.
        val frameSetLauncher = registerForActivityResult(StartActivityForResult()) {
            if (it.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            val frameList = it.data?.getParcelableArrayListExtra<GifPicModel>("ImageList")
            if (frameList.isNullOrEmpty()) {
                return@registerForActivityResult
            }
            mGifFrameAdapter.setList(frameList)
            mGifFrameAdapter.selectPosition(0)
            recycler_gif_frame.scrollToPosition(0)
            updateTimeText()
            loadCurrentFrame()
            updateUndoRedoButtons()
        }
        qib_frame.setOnClickListener {
            // The frames are copied into a new ArrayList before being passed to GifFrameActivity's
            // intent.
            frameSetLauncher.launch(GifFrameActivity.createIntent(context, ArrayList(mGifFrameAdapter.data)))
        }
    }

    private fun initPlayback() {
        updateTimeText()
        qtv_order.setOnClickListener {
            if (qib_play.isSelected) {
                qib_play.callOnClick()
            }
            qtv_order.isSelected = !qtv_order.isSelected
            qtv_order.text = if (qtv_order.isSelected) "反" else "正"
        }
        sb_speed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateTimeText()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) { }
            override fun onStopTrackingTouch(seekBar: SeekBar?) { }
        })
        // Each message shows frame currentIndex, moves the cursor by one with wrap-around, then
        // posts the next message, so the loop runs until removeMessages(0) is called.
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                Glide.with(context)
                        .load(mGifFrameAdapter.getItem(currentIndex).path)
                        .placeholder(mask_shape_view.drawable)
                        .into(mask_shape_view)
                // In reverse order, the cursor goes from 0 to -1 and wraps to the last index;
                // forward, it wraps from itemCount back to 0.
                if (qtv_order.isSelected) {
                    currentIndex--
                    if (currentIndex == -1) {
                        currentIndex = mGifFrameAdapter.itemCount - 1
                    }
                } else {
                    currentIndex++
                    if (currentIndex >= mGifFrameAdapter.itemCount) {
                        currentIndex = 0
                    }
                }
                // The delay shrinks as the seek bar grows: progress 1100 gives 1000 ms per frame,
                // progress 2000 gives 100 ms.
                sendEmptyMessageDelayed(0, (2100 - sb_speed.progress).toLong())
            }
        }
        qib_play.setOnClickListener {
            qib_play.isSelected = !qib_play.isSelected
            // Starting playback sets the cursor to the last frame for reverse order or the first
            // frame otherwise, shows that frame at once, and clears the list selection so no frame
            // is checked while playing.
            if (qib_play.isSelected) {
                qib_play.setImageResource(R.mipmap.ic_edit_pause)
                currentIndex = if (qtv_order.isSelected) {
                    mGifFrameAdapter.itemCount - 1
                } else {
                    0
                }
                handler.sendEmptyMessage(0)
                mGifFrameAdapter.selectPosition(-1)
            } else {
                // Stopping removes any pending message, checks frame 0 again and loads it into the
                // preview.
                qib_play.setImageResource(R.mipmap.ic_edit_play)
                handler.removeMessages(0)
                mGifFrameAdapter.selectPosition(0)
                loadCurrentFrame()
            }
            updateUndoRedoButtons()
        }
    }

    private fun initUndoRedo() {
        qib_redo.isEnabled = false
        qib_undo.isEnabled = false

        // 回到上一个编辑结果
        qib_redo.setOnClickListener {
            if (qib_play.isSelected) {
                qib_play.callOnClick()
            }
            // Steps back one entry in the checked frame's history. With history [a, b, c] and
            // current path c, indexOf gives 2, so the path becomes b; on a, previousIndex is -1
            // and nothing changes.
            val picModel = mGifFrameAdapter.checkedItem
            val history = pathHistory[picModel]
            if (history.isNullOrEmpty()) {
                qib_redo.isEnabled = false
                qib_undo.isEnabled = false
                return@setOnClickListener
            }

            val previousIndex = history.indexOf(picModel.path) - 1
            if (previousIndex >= 0) {
                picModel.path = history[previousIndex]
                mGifFrameAdapter.notifyItemChanged(mGifFrameAdapter.checkedPosition)
                loadCurrentFrame()
                updateUndoRedoButtons()
            }
        }

        // 前进到下一个编辑结果
        qib_undo.setOnClickListener {
            if (qib_play.isSelected) {
                qib_play.callOnClick()
            }
            // Steps forward one entry. With history [a, b, c] and current path a, the path becomes
            // b; on c, nextIndex equals the size and nothing changes.
            val picModel = mGifFrameAdapter.checkedItem
            val history = pathHistory[picModel]
            if (history.isNullOrEmpty()) {
                qib_redo.isEnabled = false
                qib_undo.isEnabled = false
                return@setOnClickListener
            }

            val nextIndex = history.indexOf(picModel.path) + 1
            if (nextIndex < history.size) {
                picModel.path = history[nextIndex]
                mGifFrameAdapter.notifyItemChanged(mGifFrameAdapter.checkedPosition)
                loadCurrentFrame()
                updateUndoRedoButtons()
            }
        }
    }

    private fun initFunPanel() {
        // Receives the edited file path from any editor activity and records it as the newest
        // history entry of the checked frame. A frame with no history starts its list with its
        // current path, so the first edit makes [original, edited].
        val editLauncher = registerForActivityResult(StartActivityForResult()) {
            if (it.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            val resultPath = it.data?.getStringExtra("Path")
            if (resultPath.isNullOrEmpty()) {
                return@registerForActivityResult
            }

            val picModel = mGifFrameAdapter.checkedItem
            val history = pathHistory[picModel]
            val pathList = if (history.isNullOrEmpty()) {
                arrayListOf(mGifFrameAdapter.checkedItem.path)
            } else {
                history
            }
            // 丢弃当前位置之后的历史记录
            val historyIndex = pathList.indexOf(picModel.path)
            // With [a, b, c] and current path a, entries b and c are removed before the new path
            // is added, giving [a, d]. If the current path is not in the list, indexOf gives -1
            // and every entry is removed.
            if (historyIndex < pathList.size - 1) {
                for (i in historyIndex + 1 until pathList.size) {
                    pathList.removeLast()
                }
            }
            pathList.add(resultPath)
            pathHistory[picModel] = pathList
            picModel.path = resultPath
            mGifFrameAdapter.notifyItemChanged(mGifFrameAdapter.checkedPosition)
            loadCurrentFrame()
            // After a new edit there is always an earlier entry and never a later one, so qib_redo
            // is enabled and qib_undo is disabled.
            qib_redo.isEnabled = true
            qib_undo.isEnabled = false
        }
        mFunAdapter = FunAdapter().apply {
            addChildClickViewIds(R.id.qib_item)
            setOnItemChildClickListener { _, _, index ->
                if (qib_play.isSelected) {
                    qib_play.callOnClick()
                }
                // Items are matched by their icon resource id. Six of them open an editor activity
                // with the checked frame's path, and the other four slide in an option panel.
                when (mFunAdapter.getItem(index)) {
                    R.mipmap.ic_edit_adjust -> {
                        editLauncher.launch(AdjustActivity.launcher.newIntent(this@GifEditActivity.context,
                                mGifFrameAdapter.checkedItem.path))
                    }
                    R.mipmap.ic_edit_filter -> {
                        editLauncher.launch(FilterActivity.createIntent(this@GifEditActivity.context,
                                mGifFrameAdapter.checkedItem.path))
                    }
                    R.mipmap.ic_edit_mosaic -> {
                        editLauncher.launch(MosaicActivity.Companion.createIntent(this@GifEditActivity.context,
                                mGifFrameAdapter.checkedItem.path))
                    }
                    R.mipmap.ic_edit_graffiti -> {
                        editLauncher.launch(GraffitiActivity.createIntent(this@GifEditActivity.context,
                                mGifFrameAdapter.checkedItem.path))
                    }
                    R.mipmap.ic_edit_sticker -> {
                        editLauncher.launch(StickerActivity.Companion.createIntent(this@GifEditActivity.context,
                                mGifFrameAdapter.checkedItem.path))
                    }
                    R.mipmap.ic_edit_text -> {
                        editLauncher.launch(TextActivity.createIntent(this@GifEditActivity.context,
                                mGifFrameAdapter.checkedItem.path))
                    }
                    R.mipmap.ic_edit_rotate -> {
                        slideInView(cl_rotate)
                    }
                    R.mipmap.ic_edit_proportion -> {
                        slideInView(cl_proportion)
                    }
                    R.mipmap.ic_edit_bg -> {
                        slideInView(cl_bg)
                    }
                    R.mipmap.ic_edit_canvas -> {
                        slideInView(cl_canvas)
                    }
                }
            }
        }
        recycler_gif_fun.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler_gif_fun.adapter = mFunAdapter

        initCanvasPanel()
        initProportionPanel()
        initBgPanel()
        initRotateButtons()
    }

    private fun initCanvasPanel() {
        qib_canvas_close.setOnClickListener { slideOutView(cl_canvas) }
        val canvasAdapter = CanvasAdapter()
        canvasAdapter.setOnItemClickListener { _, _, position ->
            if (canvasAdapter.selectPosition(position)) {
                // Position 0 clears the mask shape; any other position decodes the large mask
                // image for the selected canvas. Nothing happens unless selectPosition returns
                // true.
                mask_shape_view.setMaskShape(if (position == 0) {
                    null
                } else {
                    BitmapFactory.decodeResource(resources, canvasAdapter.getSelectedBigCanvas())
                })
            }
        }
        recycler_canvas.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (recycler_canvas.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recycler_canvas.adapter = canvasAdapter
    }

    private fun initProportionPanel() {
        qib_proportion_close.setOnClickListener { slideOutView(cl_proportion) }
        val proportionAdapter = ProportionAdapter(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary))
        proportionAdapter.setOnItemClickListener { _, _, position ->
            if (proportionAdapter.selectPosition(position)) {
                // 0 表示使用原图比例
                aspectRatio = when (position) {
                    1 -> 1.0f
                    2 -> 0.8f
                    3 -> 0.5625f
                    4 -> 1.7777778f
                    else -> 0f
                }
                // Relayout uses the new ratio at once, fitting it inside the measured container.
                refreshGifLayout()
            }
        }
        recycler_proportion.layoutManager = GridLayoutManager(context, 5)
        (recycler_proportion.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recycler_proportion.adapter = proportionAdapter
    }

    private fun initBgPanel() {
        qib_bg_close.setOnClickListener { slideOutView(cl_bg) }
        val bgAdapter = BgColorAdapter(getBgList())
        // A picked image is shown in iv_bg above the colour background, and item 0 is then marked
        // selected. Nothing changes when the picker returns no image.
        val bgPickLauncher = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker) {
                iv_bg.visibility = View.VISIBLE
                Glide.with(context).load(it.firstPath).into(iv_bg)
                bgAdapter.selectPosition(0)
            }
        }
        bgAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                bgPickLauncher.launch(MediaPickerParameter().statusThemeDark().pageColor(Color.BLACK))
            } else if (bgAdapter.selectPosition(position)) {
                iv_bg.visibility = View.GONE
                // Position 1 clears the background to transparent.
                fl_content.setBackgroundColor(if (position == 1) Color.TRANSPARENT else bgAdapter.getItem(position))
            }
        }
        recycler_bg.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (recycler_bg.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recycler_bg.adapter = bgAdapter
    }

    private fun initRotateButtons() {
        qib_rotate_close.setOnClickListener { slideOutView(cl_rotate) }
        qib_rotate_left.setOnClickListener { mask_shape_view.rotateLeft() }
        qib_rotate_right.setOnClickListener { mask_shape_view.rotateRight() }
        qib_rotate_flip.setOnClickListener { mask_shape_view.flipHorizontal() }
    }

    // 前两项为选图和无背景，其余为颜色
    private fun getBgList(): ArrayList<Int> {
        // The first two entries are drawable ids and the remaining ones are colour values, which
        // is why the click handler treats positions 0 and 1 apart.
        val list = ArrayList<Int>()
        list.add(R.mipmap.ic_bg_img)
        list.add(R.mipmap.ic_bg_none)
        list.addAll(ColorPalette.INSTANCE.getColors())
        return list
    }

    private fun updateTimeText() {
        val itemCount = mGifFrameAdapter.itemCount
        // Total time is frame count times the per-frame delay in seconds, rounded half up to one
        // decimal: 10 frames at progress 1100 give 10 × 1.0 = 10.0, and 7 frames at progress 1950
        // give 7 × 0.15 = 1.05, shown as 1.1.
        val seconds = itemCount * ((2100 - sb_speed.progress) / 1000.0)
        val roundedSeconds = BigDecimal(seconds).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
        tv_time.text = "${itemCount}张/${roundedSeconds}秒"
    }

    private fun refreshGifLayout() {
        // Fits the ratio inside the container: with a 1080×1200 container (ratio 0.9), ratio 1.0
        // is wider, giving 1080×1080, while ratio 0.8 is narrower, giving 960×1200.
        val containerRatio = containerSize.width.toFloat() / containerSize.height
        val layoutParams = fl_gif.layoutParams
        var ratio = aspectRatio
        if (ratio == 0f) {
            ratio = originalSize.width.toFloat() / originalSize.height
        }
        if (ratio > containerRatio) {
            layoutParams.width = containerSize.width
            layoutParams.height = (containerSize.width / ratio).toInt()
        } else {
            layoutParams.width = (ratio * containerSize.height).toInt()
            layoutParams.height = containerSize.height
        }
        fl_gif.layoutParams = layoutParams
        mask_shape_view.invalidate()
    }

    private fun loadCurrentFrame() {
        val requestBuilder = Glide.with(context).asBitmap()
        // Loads the checked frame as a bitmap, keeping the current image as placeholder so the
        // preview does not flash empty between frames.
        requestBuilder.load(mGifFrameAdapter.checkedItem?.path)
        requestBuilder.placeholder(mask_shape_view.drawable).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) { }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                mask_shape_view.setImageBitmap(Bitmap.createBitmap(resource))
                // Only the first frame sets originalSize, so the original ratio used when
                // aspectRatio is 0 always comes from frame 0. The relayout is posted so it runs
                // after the current layout work.
                if (mGifFrameAdapter.checkedPosition == 0) {
                    originalSize = Size(resource.width, resource.height)
                    fl_gif.post { refreshGifLayout() }
                }
            }
        })
    }

    private fun updateUndoRedoButtons() {
        // Enables qib_redo when an earlier history entry exists and qib_undo when a later one
        // exists. No checked frame, no history, or a path missing from the history disables both.
        val picModel: GifPicModel? = mGifFrameAdapter.checkedItem
        if (picModel != null) {
            val history = pathHistory[picModel]
            if (!history.isNullOrEmpty()) {
                val index = history.indexOf(picModel.path)
                if (index >= 0 && index < history.size) {
                    qib_redo.isEnabled = index > 0
                    qib_undo.isEnabled = index < history.size - 1
                    return
                }
            }
        }
        qib_redo.isEnabled = false
        qib_undo.isEnabled = false
    }

    private fun slideInView(view: View, onEnd: () -> Unit = {}) {
        // Slides the panel up from the bottom over 200 ms, running onEnd once the animation
        // finishes.
        QMUIViewHelper.slideIn(view, 200, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) { }

            override fun onAnimationEnd(animation: Animation?) {
                onEnd()
            }

            override fun onAnimationRepeat(animation: Animation?) { }
        }, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun slideOutView(view: View, onEnd: () -> Unit = {}) {
        // Slides the panel down out of view over 200 ms, mirroring slideInView.
        QMUIViewHelper.slideOut(view, 200, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) { }

            override fun onAnimationEnd(animation: Animation?) {
                onEnd()
            }

            override fun onAnimationRepeat(animation: Animation?) { }
        }, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the app's cacheTempPath folder when the screen is destroyed.
        FileUtils.deleteFolder(App.getContext().cacheTempPath)
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped when the screen leaves the foreground, so the Handler does not keep
        // posting frames in the background.
        if (qib_play.isSelected) {
            qib_play.callOnClick()
        }
    }

    override fun doOnBackPressed() {
        // Back first closes the first visible panel in this order and stops there; only when no
        // panel is open does the default back handling run.
        listOf(cl_canvas, cl_proportion, cl_bg, cl_rotate).forEach {
            if (it.visibility == View.VISIBLE) {
                slideOutView(it)
                return
            }
        }
        super.doOnBackPressed()
    }

    private fun saveGif() {
        showLoading()
        // The views are read on the main thread; export runs off it, and the result is handled
        // back on the UI thread through runOnUiThread.
        val partialBitmap = BitmapUtils.captureView(fl_content)
        // The rotation, flip, mask, delay and order are read into locals before the thread starts,
        // so the worker thread never reads the views.
        val degrees = mask_shape_view.degrees
        val flipped = mask_shape_view.isFlipped
        val maskShapeBitmap = mask_shape_view.maskBitmap
        val delayMs = 2100 - sb_speed.progress
        val reverse = qtv_order.isSelected
        val frames = mGifFrameAdapter.data
        // GifExporter receives a copy of the frame list, so later changes to the adapter's list do
        // not reach the running export.
        thread {
            val outputPath = GifExporter.export(
                partialBitmap,
                degrees,
                flipped,
                maskShapeBitmap,
                delayMs,
                reverse,
                frames.toList()
            )
            runOnUiThread {
                hideLoading()
                // A null or empty output path is shown as a save failure and the screen stays
                // open. On success the file is passed to the media scanner, a toast is shown and
                // the editor closes.
                if (outputPath.isNullOrEmpty()) {
                    showTip(top_bar, "保存失败，请检查图片是否有误")
                } else {
                    common.lib.android.util.media.MediaScanUtils.scanFile(context, outputPath)
                    // 保存成功
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }
}
