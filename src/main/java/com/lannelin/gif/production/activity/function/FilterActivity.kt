/*
 * Shows a chosen image in a MagicImageView, lets the user pick a filter from a horizontal list,
 * and writes the filtered result to a cache file. init reads the path, wires the top bar and the
 * filter list, and defers loading until the view is laid out. loadImage fetches the bitmap with
 * Glide, sizes the view to it and starts with the IMAGE_ADJUST filter. Each list tap that the
 * adapter accepts swaps the view's filter. onContentReady applies the filter on a worker thread,
 * saves the view's bitmap and returns the saved path through setResult on the UI thread.
 */
package com.lannelin.gif.production.activity.function

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lannelin.gif.production.App
import com.lannelin.gif.production.R
import com.lannelin.gif.production.ResourceIds
import com.lannelin.gif.production.adapter.FilterAdapter
import com.lannelin.gif.production.util.BitmapUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicImageView

import kotlin.concurrent.thread

class FilterActivity : FunctionActivity() {
    companion object FilterIntentFactory {
        /**
         * Builds the launch intent, which carries the image path in the "Path" extra.
         */
        fun createIntent(context: Context?, path: String): Intent {
            return Intent(context, FilterActivity::class.java).apply {
                putExtra("Path", path)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_filter
    }

    private lateinit var mAdapter: FilterAdapter

    /**
     * A failed load shows a toast and closes the screen. A successful one sizes and fills the
     * image view, then shows the banner.
     */
    private fun loadImage() {
        showLoading()
        Glide.with(context).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideLoading()
                Toast.makeText(this@FilterActivity, "图片错误", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                hideLoading()
                fitImageView(resource)
                showBanner(findViewById<FrameLayout>(ResourceIds.bannerContainer))
            }
        })
    }

    /**
     * Sizes the view to the image's aspect ratio inside the view's current bounds. Example: a
     * 2000x1000 image gives imageRatio = 2.0; a 1080x1500 view gives viewRatio = 0.72, so the
     * result is 1080x540.
     */
    private fun fitImageView(bitmap: Bitmap) {
        val params = findViewById<MagicImageView>(ResourceIds.magicImageView).layoutParams
        val imageRatio = bitmap.width / bitmap.height.toFloat()
        val w: Int
        val h: Int
        val viewRatio =
            findViewById<MagicImageView>(ResourceIds.magicImageView).width / findViewById<MagicImageView>(ResourceIds.magicImageView).height.toFloat()

        // When the image is relatively wider than the view, the width is pinned to the view's
        // width and the height is scaled down. Otherwise the height is pinned and the width is
        // scaled, so neither side exceeds the view.
        if (imageRatio > viewRatio) {
            w = findViewById<MagicImageView>(ResourceIds.magicImageView).width
            h = (findViewById<MagicImageView>(ResourceIds.magicImageView).width / imageRatio).toInt()
        } else {
            w = (findViewById<MagicImageView>(ResourceIds.magicImageView).height * imageRatio).toInt()
            h = findViewById<MagicImageView>(ResourceIds.magicImageView).height
        }
        params.width = w
        params.height = h
        findViewById<MagicImageView>(ResourceIds.magicImageView).layoutParams = params

        findViewById<MagicImageView>(ResourceIds.magicImageView).setImageBitmap(bitmap)
        // IMAGE_ADJUST stays in force until the user picks a filter from the list.
        findViewById<MagicImageView>(ResourceIds.magicImageView).setFilter(MagicFilterType.IMAGE_ADJUST)
    }

    override fun onContentReady() {
        showLoading()
        thread {
            // Filtering and saving run off the UI thread. The one-second pause comes after
            // applyFilter returns and before the view's bitmap is read for saving.
            findViewById<MagicImageView>(ResourceIds.magicImageView).applyFilter()
            Thread.sleep(1000)
            val savedPath = BitmapUtils.saveBitmapToDir(
                context,
                findViewById<MagicImageView>(ResourceIds.magicImageView).bitmap,
                App.getContext().getCacheTempPath()
            )
            // The loading state and the result go back on the UI thread, because views must not be
            // touched from the worker thread.
            runOnUiThread {
                hideLoading()
                setResult(savedPath)
            }
        }
    }

    override fun init() {
        // When loadPathFromIntent returns true, init stops before touching any view.
        if (loadPathFromIntent()) return
        setupTopBar(findViewById<QMUITopBarLayout>(ResourceIds.topBarId),"滤镜"){
            // This action reads mAdapter, which is assigned later in init. That works because the
            // lambda only runs on a later tap. Checked position 0 closes the screen, and any other
            // selection shows the interval ad instead.
            if (mAdapter.getCheckedPosition()==0){
                finish()
            }else{
                showIntervalAd()
            }
        }
        findViewById<MagicImageView>(ResourceIds.magicImageView).setZOrderOnTop(false)
        // post defers loadImage until the view is attached, so fitImageView can read its laid-out
        // width and height.
        findViewById<MagicImageView>(ResourceIds.magicImageView).post { loadImage() }

        mAdapter = FilterAdapter()
        mAdapter.setOnItemClickListener { _, _, position: Int ->
            if (mAdapter.selectPosition(position)) {
                findViewById<MagicImageView>(ResourceIds.magicImageView).setFilter(mAdapter.getItem(position))
            }
        }
        findViewById<RecyclerView>(ResourceIds.recyclerFilter).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ResourceIds.recyclerFilter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ResourceIds.recyclerFilter).adapter = mAdapter
    }
}
