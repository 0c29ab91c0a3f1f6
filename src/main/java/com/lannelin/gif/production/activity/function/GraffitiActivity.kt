/*
 * Loads an image into a doodle view for freehand drawing and erasing, then saves the drawing to a
 * cache file. init reads the path, loads the image and wires the controls. The DoodleView exists
 * only after Glide delivers the bitmap, so every control call goes through a nullable reference.
 * The chosen color and sizes are also kept in fields, and onReady applies them. One SeekBar serves
 * both tools: the selected state of the graffiti button decides whether it edits brushSize or
 * eraserSize. onContentReady triggers save, and onSaved writes the bitmap on a worker thread and
 * passes the path to setResult on the UI thread.
 */
package com.lannelin.gif.production.activity.function

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.hzw.doodle.DoodleColor
import cn.hzw.doodle.DoodleOnTouchGestureListener
import cn.hzw.doodle.DoodlePen
import cn.hzw.doodle.DoodleShape
import cn.hzw.doodle.DoodleTouchDetector
import cn.hzw.doodle.DoodleView
import cn.hzw.doodle.IDoodleListener
import cn.hzw.doodle.core.IDoodle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lannelin.gif.production.App
import com.lannelin.gif.production.R
import com.lannelin.gif.production.ResourceIds
import com.lannelin.gif.production.adapter.ColorAdapter
import com.lannelin.gif.production.util.BitmapUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlin.concurrent.thread

class GraffitiActivity : FunctionActivity() {
    companion object GraffitiIntentFactory {
        /**
         * Builds the launch intent, which carries the image path in the "Path" extra.
         */
        fun createIntent(context: Context?, path: String): Intent {
            return Intent(context, GraffitiActivity::class.java).apply {
                putExtra("Path", path)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_graffiti
    }

    /**
     * Null until the image has loaded, and until then every call through it does nothing.
     */
    private var doodleView: DoodleView? = null
    private var touchHelper: DoodleOnTouchGestureListener? = null
    /**
     * Sizes are kept per tool, so switching tools restores each one. 10f is the smallest size and
     * matches SeekBar progress 0.
     */
    private var eraserSize = 10f
    private var brushSize = 10f
    /**
     * Held here so that a color picked before the view exists is still the one applied in onReady.
     */
    private var selectedColor: Int = Color.WHITE

    private lateinit var mColorAdapter: ColorAdapter

    private fun setupControls() {
        // The brush starts as the selected tool.
        findViewById<QMUIAlphaImageButton>(ResourceIds.qibGraffiti).isSelected = true
        findViewById<SeekBar>(ResourceIds.sbSize)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                // The size is applied only when the user releases the thumb, not while dragging.
                // Size is progress plus 10, so progress 25 gives 35f for whichever tool is
                // selected.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    if (findViewById<QMUIAlphaImageButton>(ResourceIds.qibGraffiti).isSelected) {
                        brushSize = findViewById<SeekBar>(ResourceIds.sbSize).progress + 10f
                        doodleView?.setSize(brushSize)
                    } else {
                        eraserSize = findViewById<SeekBar>(ResourceIds.sbSize).progress + 10f
                        doodleView?.setSize(eraserSize)
                    }
                }
            })

        findViewById<QMUIAlphaImageButton>(ResourceIds.qibGraffiti).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The guard makes a repeat tap on the active tool do nothing. Otherwise the
                // SeekBar is moved back to the brush's stored size before the pen switches; for
                // example, brushSize 35f sets progress 25.
                if (!findViewById<QMUIAlphaImageButton>(ResourceIds.qibGraffiti).isSelected) {
                    findViewById<QMUIAlphaImageButton>(ResourceIds.qibGraffiti).isSelected =
                        true
                    findViewById<QMUIAlphaImageButton>(ResourceIds.qibEraser).isSelected =
                        false
                    findViewById<SeekBar>(ResourceIds.sbSize).progress =
                        (brushSize - 10f).toInt()
                    doodleView?.setSize(brushSize)
                    doodleView?.setPen(DoodlePen.BRUSH)
                }
            }
        })
        findViewById<QMUIAlphaImageButton>(ResourceIds.qibEraser).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Mirrors the brush button: it restores eraserSize on the shared SeekBar and
                // switches to the eraser pen.
                if (!findViewById<QMUIAlphaImageButton>(ResourceIds.qibEraser).isSelected) {
                    findViewById<QMUIAlphaImageButton>(ResourceIds.qibGraffiti).isSelected =
                        false
                    findViewById<QMUIAlphaImageButton>(ResourceIds.qibEraser).isSelected =
                        true
                    findViewById<SeekBar>(ResourceIds.sbSize).progress =
                        (eraserSize - 10f).toInt()
                    doodleView?.setSize(eraserSize)
                    doodleView?.setPen(DoodlePen.ERASER)
                }
            }
        })

        mColorAdapter = ColorAdapter()
        mColorAdapter.setOnItemClickListener { _, _, position: Int ->
            if (mColorAdapter.selectPosition(position)) {
                selectedColor = mColorAdapter.getItem(position)
                doodleView?.setColor(DoodleColor(selectedColor))
            }
        }
        findViewById<RecyclerView>(ResourceIds.recyclerColor).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ResourceIds.recyclerColor).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ResourceIds.recyclerColor).adapter = mColorAdapter
    }

    private fun loadImage() {
        showLoading()
        // A failed load shows a toast and closes the screen. A successful one builds the doodle
        // view from the bitmap, then shows the banner.
        Glide.with(context).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideLoading()
                Toast.makeText(this@GraffitiActivity, "图片错误", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                hideLoading()
                createDoodleView(resource)
                showBanner(findViewById<FrameLayout>(ResourceIds.bannerContainer))
            }
        })
    }

    private fun createDoodleView(bitmap: Bitmap) {
        doodleView = DoodleView(
            context,
            bitmap,
            object : IDoodleListener {
                override fun onSaved(
                    doodle: IDoodle,
                    result: Bitmap,
                    callback: Runnable?
                ) {
                    // Reached after save is requested from onContentReady. The file write happens
                    // on a worker thread, and only the result and the loading state return to the
                    // UI thread.
                    showLoading("")
                    thread {
                        val savedPath = BitmapUtils.saveBitmapToDir(
                            context,
                            result,
                            App.getContext().getCacheTempPath()
                        )
                        runOnUiThread {
                            hideLoading()
                            setResult(savedPath)
                        }
                    }
                }

                // Applies the stored color and brush size, so choices made before the view existed
                // take effect. Drawing starts with the hand-write brush and edit mode off.
                override fun onReady(doodle: IDoodle) {
                    doodleView?.setEditMode(false)
                    doodleView?.setPen(DoodlePen.BRUSH)
                    doodleView?.setShape(DoodleShape.HAND_WRITE)
                    doodleView?.setColor(
                        DoodleColor(
                            selectedColor
                        )
                    )
                    doodleView?.setSize(brushSize)
                }
            }
        )

        // The gesture listener is bound to this doodle view and wrapped in a detector that becomes
        // the view's default touch handler.
        touchHelper = DoodleOnTouchGestureListener(doodleView, null)
        doodleView?.setDefaultTouchDetector(
            DoodleTouchDetector(
                context,
                touchHelper
            )
        )
        // The doodle view appears on screen only once it is added to this container.
        findViewById<FrameLayout>(ResourceIds.doodleContainer).addView(doodleView)
    }

    override fun onContentReady() {
        // If the image has not loaded yet, doodleView is null and nothing is saved.
        doodleView?.save()
    }

    override fun init() {
        if (loadPathFromIntent()) return
        setupTopBar(findViewById<QMUITopBarLayout>(ResourceIds.topBarId),"涂鸦"){
            // Unlike the filter screen, this top bar action always shows the interval ad.
            showIntervalAd()
        }
        // loadImage runs before setupControls, and the control listeners cope with the doodle view
        // not existing yet.
        loadImage()
        setupControls()
    }
}
