/*
 * Lets the user place styled text stickers over an image loaded from a path passed in the launch
 * intent, then merges the stickers with that image into one saved bitmap. After the views are
 * wired up, the image loads once the frame layout has been measured. Only a successful load goes
 * on to load the typefaces into the font list. The font list, color list and transparency bar
 * drive a preview label, and they also restyle whichever text sticker is selected. Selecting a
 * sticker copies its style back into those controls, so later edits apply to that sticker.
 */
package com.lannelin.gif.production.activity.function

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lannelin.gif.production.R
import com.lannelin.gif.production.adapter.ColorAdapter
import com.lannelin.gif.production.adapter.TypefaceAdapter
import com.lannelin.gif.production.util.BitmapUtils
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerUtils
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextSticker
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import kotlinx.android.synthetic.main.activity_fun_text.*
import kotlin.concurrent.thread

class TextActivity : FunctionActivity() {
    companion object Launcher {
        /**
         * Builds the intent that starts this screen, storing the image path under the "Path"
         * extra.
         */
        fun createIntent(context: Context?, path: String): Intent {
            val intent = Intent(context, TextActivity::class.java)
            intent.putExtra("Path", path)
            return intent
        }
    }

    private lateinit var mTypefaceAdapter: TypefaceAdapter
    private lateinit var mColorAdapter: ColorAdapter

    override fun getLayoutId(): Int = R.layout.activity_fun_text

    override fun init() {
        // When loadPathFromIntent returns true, initialization stops before any view or listener
        // is set up.
        if (loadPathFromIntent()) return

        setupTopBar(topBar, "文字") {
            // With no stickers there is nothing to keep, so the screen just closes; otherwise
            // showIntervalAd is called instead of finishing.
            if (sticker_view.isEmpty) {
                finish()
            } else {
                showIntervalAd()
            }
        }

        mTypefaceAdapter = TypefaceAdapter().apply {
            setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
                override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Preview and sticker are updated only when selectPosition reports true for
                    // the tapped position.
                    if (selectPosition(position)) {
                        qtv_content.typeface = getItem(position)
                        applyStickerStyle()
                    }
                }
            })
        }

        recycler_typeface.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mTypefaceAdapter
        }

        mColorAdapter = ColorAdapter().apply {
            setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
                override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if (selectPosition(position)) {
                        val color = getItem(position)
                        qtv_content.apply {
                            setTextColor(color)
                            setHintTextColor(color)
                            // Black text gets a dark gray background so it stays readable
                            val bg = if (color == Color.BLACK) Color.DKGRAY else Color.BLACK
                            setBackgroundColor(bg)
                        }
                        applyStickerStyle()
                    }
                }
            })
        }

        recycler_color.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mColorAdapter
        }

        // The bar measures transparency, so the sticker alpha is its inverse: progress 0 gives
        // alpha 255 (opaque), and progress 55 gives alpha 200.
        sb_transparency.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Setting the progress from code, as onCheckSticker does, passes fromUser as
                // false, which keeps that sync from writing back into the sticker.
                if (fromUser) {
                    applyStickerStyle()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Tapping the preview opens the input panel with the current text and brings up the
        // keyboard.
        qtv_content.setOnClickListener {
            cl_input.visibility = View.VISIBLE
            et_content.setText(qtv_content.text)
            QMUIKeyboardHelper.showKeyboard(et_content, false)
        }

        QMUIKeyboardHelper.setVisibilityEventListener(this, object : QMUIKeyboardHelper.KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean, value: Int): Boolean {
                // The input panel is hidden whenever the keyboard closes, so both of the hide
                // calls below also dismiss the panel.
                if (!isOpen) {
                    cl_input.visibility = View.GONE
                }
                return false
            }
        })

        cl_input.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_content)
        }

        // Copies the typed text into the preview before closing the keyboard; closing the keyboard
        // then hides the panel.
        qtv_confirm.setOnClickListener {
            qtv_content.text = et_content.text
            QMUIKeyboardHelper.hideKeyboard(et_content)
        }

        qib_add.setOnClickListener {
            val text = qtv_content.text.toString()
            // An empty preview adds no sticker and shows a tip instead.
            if (text.isEmpty()) {
                showTip(topBar, "请输入文本")
            } else {
                // The new sticker takes the checked color, the checked typeface and the alpha
                // inverted from the bar, and the preview is cleared afterwards.
                StickerUtils.addTextSticker(sticker_view, text, mColorAdapter.checkedItem, mTypefaceAdapter.checkedItem,
                        255 - sb_transparency.progress)
                qtv_content.text = ""
            }
        }

        sticker_view.setOnCheckStickerListener(object : StickerView.OnCheckStickerListener {
            override fun onCheckSticker(sticker: Sticker?) {
                // Only text stickers are synced back into the controls: the typeface, color,
                // transparency, background contrast rule and the list selections.
                if (sticker is TextSticker) {
                    qtv_content.typeface = sticker.typeface
                    org.jetbrains.anko.Sdk27PropertiesKt.setTextColor(qtv_content, sticker.textColor)
                    sb_transparency.progress = 255 - sticker.alpha
                    val bg = if (sticker.textColor == Color.BLACK) Color.DKGRAY else Color.BLACK
                    qtv_content.setBackgroundColor(bg)
                    mTypefaceAdapter.selectPosition(mTypefaceAdapter.getItemPosition(sticker.typeface))
                    mColorAdapter.selectPosition(mColorAdapter.getItemPosition(sticker.textColor))
                }
            }
        })

        // Posting waits until fl_gif has been laid out, because fitGifLayout divides by the
        // layout's measured width and height.
        fl_gif.post { loadGifBitmap() }
    }

    /**
     * Locks the stickers and then, on a worker thread, overlays the sticker bitmap on the
     * displayed image and saves the result. Hiding the loading view and delivering the path go
     * back to the UI thread.
     */
    override fun onContentReady() {
        sticker_view.setLocked(true)
        showLoading()
        thread {
            val src = iv_gif.drawable
            val bitmap = BitmapUtils.overlayBitmap(src.toBitmap(), sticker_view.createBitmap())
            val path = BitmapUtils.saveBitmapToDefault(context, bitmap)
            runOnUiThread {
                hideLoading()
                setResult(path)
            }
        }
    }

    private fun loadGifBitmap() {
        showLoading()
        Glide.with(context).asBitmap().apply {
            load(getPath())
            into(object : CustomTarget<Bitmap>() {
                // A failed load shows a toast and closes the screen, because there is no image to
                // draw on.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideLoading()
                    Toast.makeText(this@TextActivity, "图片错误", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // The banner and the typeface list are set up only after the image has arrived.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hideLoading()
                    fitGifLayout(resource)
                    showBanner(fl_container)
                    loadTypefaces()
                }
            })
        }
    }

    /**
     * Shrinks fl_gif to the image's aspect ratio while filling one side of the frame. A 400x200
     * image (ratio 2) in a 1000x1000 frame (ratio 1) gives 1000x500. A 200x400 image (ratio 0.5)
     * gives 500x1000.
     */
    private fun fitGifLayout(bitmap: Bitmap) {
        fl_gif.also { layout ->
            val params = layout.layoutParams
            val imageRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
            val gifFrameLayoutRatio = layout.width.toFloat() / layout.height.toFloat()
            if (imageRatio > gifFrameLayoutRatio) {
                params.width = layout.width
                params.height = (layout.width / imageRatio).toInt()
            } else {
                params.width = (imageRatio * layout.height).toInt()
                params.height = layout.height
            }
            layout.layoutParams = params
        }
        iv_gif.setImageBitmap(bitmap)
    }

    /**
     * The system default typeface always comes first, followed by every file under the "typeface"
     * asset folder. If listing that folder returns null, only the default is shown.
     */
    private fun loadTypefaces() {
        val typefaces = ArrayList<Typeface>()
        typefaces.add(Typeface.DEFAULT)
        thread {
            assets.list("typeface")?.forEach {
                typefaces.add(Typeface.createFromAsset(assets, "typeface/$it"))
            }
            // The list is filled on the worker thread and handed to the adapter only on the UI
            // thread.
            runOnUiThread {
                mTypefaceAdapter.setList(typefaces)
            }
        }
    }

    /**
     * Writes the currently checked color, typeface and alpha into the selected text sticker, then
     * invalidates the view so it redraws. Any other kind of sticker, or no selection, is left
     * unchanged.
     */
    private fun applyStickerStyle() {
        val selected = sticker_view.currentSticker
        if (selected is TextSticker) {
            selected.textColor = mColorAdapter.checkedItem
            selected.typeface = mTypefaceAdapter.checkedItem
            selected.alpha = 255 - sb_transparency.progress
            selected.applyStyle()
            sticker_view.invalidate()
        }
    }
}
