/*
 * Picker screen started by MediaPickerContract. onCreate reads the parameter, styles the page from
 * it and builds the grid. It then either loads media at once or asks for permission. Loading runs
 * on a worker thread through MediaUtils, and the adapter is filled on the main thread. The grid
 * adapter reports previews and refused picks through the MediaSelectListener methods, and sure()
 * returns the adapter's selection as the result.
 */
package com.doris.media.picker.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.picker.R
import app.picker.adapter.MediaGridAdapter
import app.picker.adapter.MediaSelectListener
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.MediaUtils
import com.doris.media.picker.widget.LoadingView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Lists the device's images (or videos) newest first in a grid. The sure button returns the
 * selection in pick order once at least min items are selected; back returns no pick.
 */
class MediaPickerActivity : AppCompatActivity(), MediaSelectListener {
    private lateinit var parameter: MediaPickerParameter
    private lateinit var adapter: MediaGridAdapter
    private lateinit var loadingView: LoadingView
    private lateinit var previewView: ImageView
    /**
     * Registered as a field initialiser because the Activity Result API requires registration
     * before the activity starts; a grant loads media, and a denial shows the prompt whose button
     * asks again.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) loadMedia() else loadingView.showPermission()
    }

    /**
     * Reads parameter, so it is valid only after onCreate sets it. Below Android 13 one storage
     * permission covers both types; from 13 on, images and videos have separate permissions chosen
     * by type.
     */
    private val permission: String
        get() = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_EXTERNAL_STORAGE
            parameter.type == 2 -> Manifest.permission.READ_MEDIA_VIDEO
            else -> Manifest.permission.READ_MEDIA_IMAGES
        }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.picker_activity_media_picker)
        // A missing or wrong extra falls back to the defaults: images, single pick.
        parameter = intent.getSerializableExtra(MediaPickerContract.EXTRA_PARAMETER) as? MediaPickerParameter ?: MediaPickerParameter()
        window.statusBarColor = parameter.pageColor
        if (parameter.statusThemeDark) QMUIStatusBarHelper.setStatusBarDarkMode(this) else QMUIStatusBarHelper.setStatusBarLightMode(this)
        window.decorView.setBackgroundColor(parameter.pageColor)
        // Text and icons are white on a dark-themed bar and black otherwise.
        val textColor = if (parameter.statusThemeDark) Color.WHITE else Color.BLACK
        val topBar = findViewById<QMUITopBarLayout>(R.id.picker_top_bar)!!
        topBar.setBackgroundColor(parameter.pageColor)
        topBar.setTitle(if (parameter.type == 2) "选择视频" else "选择图片").setTextColor(textColor)
        topBar.addLeftBackImageButton().apply {
            setColorFilter(textColor)
            setOnClickListener { finish() }
        }
        // The button needs an id, and a generated one cannot collide with the layout's ids.
        topBar.addRightTextButton(parameter.sureText, View.generateViewId()).apply {
            setTextColor(textColor)
            setOnClickListener { sure() }
        }

        adapter = MediaGridAdapter(parameter, this)
        val recyclerView = findViewById<RecyclerView>(R.id.picker_recycler)!!
        recyclerView.layoutManager = GridLayoutManager(this, parameter.spanCount)
        recyclerView.adapter = adapter
        previewView = findViewById(R.id.picker_preview)!!
        // Tapping the full-size preview closes it.
        previewView.setOnClickListener { it.visibility = View.GONE }

        loadingView = findViewById(R.id.picker_loading)!!
        loadingView.setTipColor(if (parameter.isLight) Color.WHITE else Color.GRAY)
        loadingView.setPermissionBtnColor(if (parameter.isLight) Color.WHITE else Color.GRAY)
        loadingView.setPermissionBtnClickListener { permissionLauncher.launch(permission) }
        // When access is missing, the prompt is already showing in case the user denies, and its
        // button can request again.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadMedia()
        } else {
            loadingView.showPermission()
            permissionLauncher.launch(permission)
        }
    }

    private fun loadMedia() {
        loadingView.showLoading()
        val uri = if (parameter.type == 2) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // A null selection and null args query every row of the table; the callback replaces the
        // whole list.
        MediaUtils.load(this, uri, null, null) {
            loadingView.hide()
            adapter.setList(it)
        }
    }

    private fun sure() {
        // E.g. min 2 with one item selected shows a toast, and the screen stays open.
        if (adapter.selectedItems.size < parameter.min) {
            Toast.makeText(this, "至少选择${parameter.min}个", Toast.LENGTH_SHORT).show()
            return
        }
        // A copy, so the result does not share the adapter's live list.
        setResult(RESULT_OK, Intent().putExtra(MediaPickerContract.EXTRA_RESULT, ArrayList(adapter.selectedItems)))
        finish()
    }

    override fun onPreview(view: View, item: MediaModel) {
        // Glide loads the file path into the overlay, which stays up until it is tapped.
        Glide.with(this).load(item.path).into(previewView)
        previewView.visibility = View.VISIBLE
    }

    override fun onOverMax() {
        Toast.makeText(this, "最多选择${parameter.max}个", Toast.LENGTH_SHORT).show()
    }
}
