/*
 * Records video from the device camera with CameraX and hands the saved file to VideoCropActivity.
 * bindCamera binds a preview and a VideoCapture use case to this activity's lifecycle for the
 * selected lens, and runs again whenever the lens is switched. It fills mCamera and mVideoCapture
 * asynchronously, so the flash and record handlers check that they are initialized first. The
 * record button's selected state is the one flag for "recording in progress": it drives start and
 * stop, is reset by both save callbacks, and blocks back navigation while set.
 */
package com.lannelin.gif.production.activity

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.VideoCapture
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.lannelin.gif.production.App
import com.lannelin.gif.production.R
import com.lannelin.gif.production.ResourceIds
import com.lannelin.gif.production.ads.AdActivity
import com.lannelin.gif.production.util.FileUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import common.lib.android.util.media.MediaScanUtils

@SuppressLint("All")
class RecordActivity : AdActivity() {

    /**
     * lensFacing and cameraSelector are always changed together; lensFacing drives the flash check
     * and the switch branch, while cameraSelector is what gets bound.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    /**
     * Set inside bindCamera's listener, so it stays uninitialized until the provider is ready, and
     * a new instance replaces it on every rebind.
     */
    private lateinit var mVideoCapture: VideoCapture
    private lateinit var mCamera: Camera

    private fun bindCamera() {
        // getInstance returns a future, and the listener runs on the main executor once the
        // provider is ready, so binding and view lookups happen on the main thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            val cameraProvider = cameraProviderFuture.get()

            // Preview
            val preview = Preview.Builder().build()

            // A fresh VideoCapture is built on each bind, so after a lens switch the record button
            // uses the new instance.
            mVideoCapture = VideoCapture.Builder().build()

            try {
                // A variable number of use-cases can be passed here -
                // camera provides access to CameraControl & CameraInfo
                // Must unbind the use-cases before rebinding them.
                cameraProvider.unbindAll()
                mCamera = cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, mVideoCapture
                )

                // Attach the viewfinder's surface provider to preview use case
                preview.setSurfaceProvider(findViewById<PreviewView>(ResourceIds.previewViewId).surfaceProvider)
            } catch (exc: Exception) {
                // Binding failures, for example when the selected lens is not available, are only
                // printed; mCamera then keeps its previous value or stays uninitialized.
                exc.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun startRecordingToFile() {
        // The output path is the app's video directory plus a time-based name and ".mp4", for
        // example <videoPath>/<timeName>.mp4.
        val saveFile = FileUtils.createFile(App.getContext().getVideoPath() + "/" + FileUtils.createTimeFileName() + ".mp4")
        val outputOption = VideoCapture.OutputFileOptions.Builder(saveFile).build()
        // Callbacks arrive on the main thread, so they can show toasts and update the record
        // button directly.
        mVideoCapture.startRecording(outputOption, CameraXExecutors.mainThreadExecutor(),
            object: VideoCapture.OnVideoSavedCallback {
                override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                    Toast.makeText(
                        this@RecordActivity,
                        "保存失败：$message", Toast.LENGTH_SHORT
                    ).show()

                    // A failed recording's file is deleted and the button returns to idle, which
                    // also lets back navigation through again.
                    FileUtils.deleteFile(saveFile.absolutePath)

                    findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).isSelected = false
                    findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).setImageResource(R.mipmap.ic_record_start)
                }

                override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
                    Toast.makeText(
                        this@RecordActivity,
                        "视频已保存~", Toast.LENGTH_SHORT
                    ).show()

                    // The file is scanned into the media store before the crop screen opens with
                    // its path, and this activity finishes so that going back from cropping does
                    // not return here.
                    MediaScanUtils.scanFile(context, saveFile.absolutePath)

                    findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).isSelected = false
                    findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).setImageResource(R.mipmap.ic_record_start)

                    VideoCropActivity.start(context, saveFile.absolutePath)

                    finish()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_record
    }

    override fun init() {
        // 禁用滑动返回
        if (findViewById<View>(android.R.id.content) is ViewGroup && (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }

        findViewById<QMUIAlphaImageButton>(ResourceIds.backButtonId).setOnClickListener {
            doOnBackPressed()
        }

        // 闪光灯
        findViewById<QMUIAlphaImageButton>(ResourceIds.flashButtonId).setOnClickListener {
            // The front lens only gets a tip. For the back lens, a torch state other than ON,
            // including a null LiveData value, turns the torch on, and the icon is set to match;
            // before the first bind nothing happens.
            if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                showTip(findViewById<QMUIAlphaImageButton>(ResourceIds.backButtonId), "前置摄像头无闪光灯")
            } else if (::mCamera.isInitialized) {
                if (mCamera.cameraInfo.torchState.value == TorchState.ON) {
                    mCamera.cameraControl.enableTorch(false)
                    findViewById<QMUIAlphaImageButton>(ResourceIds.flashButtonId).setImageResource(R.mipmap.ic_record_flash_close)

                } else {
                    mCamera.cameraControl.enableTorch(true)
                    findViewById<QMUIAlphaImageButton>(ResourceIds.flashButtonId).setImageResource(R.mipmap.ic_record_flash_open)
                }
            }
        }

        // 切换摄像头
        findViewById<QMUIAlphaImageButton>(ResourceIds.switchCameraButtonId).setOnClickListener {
            // The flash icon is reset to closed on every lens switch.
            findViewById<QMUIAlphaImageButton>(ResourceIds.flashButtonId).setImageResource(R.mipmap.ic_record_flash_close)
            // Flips between the two lens constants; any other value would leave both fields
            // unchanged before the rebind.
            when (lensFacing) {
                CameraSelector.LENS_FACING_FRONT -> {
                    cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                    lensFacing = CameraSelector.LENS_FACING_BACK
                }
                CameraSelector.LENS_FACING_BACK -> {
                    cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
                    lensFacing = CameraSelector.LENS_FACING_FRONT
                }
            }

            // 重新绑定摄像头预览
            bindCamera()
        }

        // 录制按钮
        findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).setOnClickListener {
            // Taps are ignored until the first bind has created the VideoCapture.
            if (!::mVideoCapture.isInitialized) return@setOnClickListener
            // The state is toggled first and then branched on: unselected becomes selected and
            // starts recording, selected becomes unselected and stops it. Stopping then leads to
            // one of the save callbacks, which set the button to idle again.
            findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).isSelected = !findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).isSelected
            if(findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).isSelected) {
                // 开始录制
                findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).setImageResource(R.mipmap.ic_record_stop)
                startRecordingToFile()
            } else {
                // 结束录制
                findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).setImageResource(R.mipmap.ic_record_start)
                mVideoCapture.stopRecording()
            }
        }

        showBanner(findViewById(ResourceIds.adContainerId))

        // 开启摄像头
        bindCamera()
    }

    override fun doOnBackPressed() {
        // The on-screen back button also routes here, so leaving is refused whenever the record
        // button is selected.
        if(findViewById<QMUIAlphaImageButton>(ResourceIds.recordButtonId).isSelected) {
            showTip(findViewById<QMUIAlphaImageButton>(ResourceIds.backButtonId), "当前正在录制视频，请先停止录制")
        } else {
            super.doOnBackPressed()
        }
    }
}
