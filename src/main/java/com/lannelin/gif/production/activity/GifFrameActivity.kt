/*
 * Takes a list of GifPicModel frames from the "ImageList" extra, shows them in a four-column grid
 * driven by GifFrameSetAdapter, and lets the user reorder frames, drag them onto a delete zone and
 * add more from the media picker. The adapter reports drag progress back through the
 * FrameActionListener callbacks, which show and relabel the delete zone. The right top-bar button
 * returns the adapter's current list under the same "ImageList" key with RESULT_OK, but only while
 * at least two frames remain.
 */
package com.lannelin.gif.production.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.lannelin.gif.production.R
import com.lannelin.gif.production.ResourceIds
import com.lannelin.gif.production.ads.AdActivity
import com.lannelin.gif.production.adapter.GifFrameSetAdapter
import com.lannelin.gif.production.entity.GifPicModel
import com.lannelin.gif.production.util.FileUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File

class GifFrameActivity : AdActivity(), GifFrameSetAdapter.FrameActionListener {

    /**
     * Assigned in init only after the empty-list check, so the done button, picker callback and
     * listener callbacks all run against an initialized adapter.
     */
    private lateinit var adapter: GifFrameSetAdapter

    companion object {
        /**
         * Puts the frames under "ImageList", the same key init reads and the result is returned
         * under, so callers read the edited list back with that key.
         */
        fun createIntent(context: Context?, images: ArrayList<GifPicModel>): Intent {
            val intent = Intent(context, GifFrameActivity::class.java)
            intent.putParcelableArrayListExtra("ImageList", images)
            return intent
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_gif_frame
    }

    /**
     * Swaps the delete-zone label depending on whether the dragged frame is currently over the
     * zone.
     */
    override fun onHoverDeleteChanged(hovering: Boolean) {
        findViewById<TextView>(ResourceIds.deleteTextId).apply {
            text = if (hovering) "松手即可删除" else "拖动到此处删除"
        }
    }

    override fun onFrameClicked(vh: RecyclerView.ViewHolder, images: ArrayList<GifPicModel>) {
        // No action on frame click
    }

    /**
     * Uses GONE rather than INVISIBLE, so the delete zone takes no layout space when no drag is in
     * progress.
     */
    override fun onDragStateChanged(dragging: Boolean) {
        findViewById<FrameLayout>(ResourceIds.deleteLayoutId).apply {
            visibility = if (dragging) View.VISIBLE else View.GONE
        }
    }

    override fun init() {
        // A missing extra is treated as an empty list, and an empty list closes the screen before
        // any view or adapter setup happens.
        val imageList: ArrayList<GifPicModel> = intent.getParcelableArrayListExtra("ImageList") ?: arrayListOf()
        if(imageList.isEmpty()) {
            finish()
            return
        }

        findViewById<QMUITopBarLayout>(ResourceIds.topBarId).setTitle("帧设置")
        findViewById<QMUITopBarLayout>(ResourceIds.topBarId).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ResourceIds.topBarId)
            .addRightTextButton("完成", R.id.top_bar_right_text).setOnClickListener{
                // With one frame left, the tip is shown and the screen stays open; with two or
                // more, the adapter's current order is returned.
                if(adapter.itemCount >= 2) {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("ImageList", adapter.getImages())
                    })
                    finish()
                } else {
                    showTip(findViewById<QMUITopBarLayout>(ResourceIds.topBarId), "至少两张图片！")
                }
            }

        showBanner(findViewById(ResourceIds.adContainerId))

        adapter = GifFrameSetAdapter(context, imageList)

        findViewById<RecyclerView>(ResourceIds.recyclerId).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ResourceIds.recyclerId).adapter = adapter
        (findViewById<RecyclerView>(ResourceIds.recyclerId).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter.attachToRecyclerView(findViewById<RecyclerView>(ResourceIds.recyclerId))
        adapter.setListener(this)

        // 注册选择结果
        val pickLauncher = registerForActivityResult(MediaPickerContract()) { mediaPickerResult ->
            if (mediaPickerResult.isPicker) {
                // Picked paths that no longer exist on disk are skipped, and each kept file gets a
                // name from createTimeFileName; an empty list is still passed to addImages.
                val list: ArrayList<GifPicModel> = arrayListOf()
                for (resultModel in mediaPickerResult.data) {
                    if(File(resultModel.path).exists()) {
                        list.add(GifPicModel(resultModel.path, FileUtils.createTimeFileName()))
                    }
                }
                adapter.addImages(list)
            }
        }

        findViewById<FrameLayout>(ResourceIds.addButtonId).setOnClickListener {
            // The cap of 100 applies to a single picker launch and does not count the frames
            // already in the grid.
            pickLauncher.launch(
                MediaPickerParameter()
                    .statusThemeDark()
                    .pageColor(Color.BLACK)
                    .max(100)
            )
        }


    }


}
