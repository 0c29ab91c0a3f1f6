/*
 * Lets the user pick a time window and frame rate on a local video, then runs FFmpeg to write that
 * window as numbered JPEG frames into a new cache folder, and passes the folder to
 * GifEditActivity. init reads the path from the intent, fills the VideoCrop strip with frames from
 * VideoFrameExtractor and starts playback, and the strip's listener keeps startTime and endTime up
 * to date. The "next" button shows an interval ad, and onProceed then posts startConvert. The
 * FFmpeg subscriber drives the progress dialog held in progressDialog, and it either opens the
 * editor and finishes, or resumes playback on error or cancel.
 */
package com.lannelin.gif.production.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lannelin.gif.production.App
import com.lannelin.gif.production.R
import com.lannelin.gif.production.ads.AdActivity
import com.lannelin.gif.production.util.FileUtils
import com.lannelin.gif.production.util.VideoFrameExtractor
import com.lannelin.gif.production.view.EmptyRxFFmpegPlayerController
import com.lannelin.gif.production.view.VideoCrop
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import io.microshow.rxffmpeg.player.MeasureHelper
import io.microshow.rxffmpeg.player.RxFFmpegPlayerView
import kotlinx.android.synthetic.main.activity_video_crop.*
import kotlinx.android.synthetic.main.dialog_progress.*
import org.jetbrains.anko.startActivity

class VideoCropActivity : AdActivity() {

    /**
     * Set in init from the "Video" extra, and an empty value finishes the activity before any view
     * setup.
     */
    private lateinit var videoPath:String
    private var progressDialog: Dialog?=null
    private var subscriber:RxFFmpegSubscriber? = null
    /**
     * Milliseconds, as are endTime's values: endTime starts as the duration delivered by the
     * extractor's second callback and is then replaced by the crop listener.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * Frames per second for the ffmpeg fps filter, default 10, changed only by the rate buttons in
     * onViewCropBtnClick.
     */
    private var fps = 10

    companion object {
        /**
         * With a null context nothing is started.
         */
        fun start(context: Context?, video:String){
            context?.startActivity<VideoCropActivity>("Video" to video)
        }
    }


    /**
     * Does nothing when no dialog exists, and always clears the reference so that updateProgress
     * builds a new dialog afterwards.
     */
    private fun dismissProgressDialog(){
        progressDialog?.run {
            if(this.isShowing){
                dismiss()
            }
        }
        progressDialog = null
    }

    private fun startConvert(){
        //本地视频裁剪生成图片序列
        videoPlayerId.pause()
        showProgressDialog("正在处理")
        // Each run writes into its own time-named folder, so frames from earlier runs are not
        // mixed in.
        val path = App.getContext().getCacheTempPath()+"/"+ FileUtils.createTimeFileName()
        FileUtils.createDir(path)
        val commands = RxFFmpegCommandList()
        commands.append("-i").append(videoPath)
        // -ss and -t take seconds, so milliseconds are divided by 1000: start 1500 and end 4000
        // give -ss 1.5 -t 2.5.
        commands.append("-ss").append((startTime/1000f).toString())
            .append("-t").append(((endTime-startTime)/1000f).toString())
        // At 10 fps, that 2.5 second window yields about 25 frames.
        commands.append("-vf").append("fps=$fps")
        // %05d numbers the frames with five digits: img-00001.jpeg, img-00002.jpeg and so on.
        commands.append("$path/img-%05d.jpeg")
        // Kept in a field so that onDestroy can dispose it.
        subscriber = object: RxFFmpegSubscriber(){
            override fun onError(message: String?) {
                dismissProgressDialog()
                // Shows the FFmpeg message if there is one, else a fixed failure text, and
                // playback resumes only after the user confirms.
                QMUIDialog.MessageDialogBuilder(context)
                    .setMessage(if(message.isNullOrEmpty()) "视频转GIF失败，视频有误或格式不支持！" else message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .addAction("确定") { dialog, index ->
                        dialog.dismiss()
                        videoPlayerId?.resume()
                    }.show()
            }

            override fun onFinish() {
                dismissProgressDialog()
                // The editor receives the folder path, not a single file, and this screen then
                // closes.
                GifEditActivity.startWithVideo(context, path)
                finish()
            }

            override fun onProgress(progress: Int, pro: Long) {
                updateProgress(progress)
            }

            override fun onCancel() {
                dismissProgressDialog()
                videoPlayerId?.resume()
            }

        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands.build()).subscribe(subscriber!!)
    }

    /**
     * Any dialog already showing is dismissed first, so only one progress dialog is held at a
     * time, and it cannot be cancelled by the user during a run.
     */
    private fun showProgressDialog(message:String="", progress:Int=0) {
        progressDialog?.run {
            if (this.isShowing) {
                dismiss()
            }
        }
        progressDialog = null

        progressDialog = Dialog(context, R.style.CustomDialog).apply {
            setContentView(R.layout.dialog_progress)
        }
        // An empty message keeps the layout's own text.
        if(message.isNotEmpty()) {
            progressDialog?.progress_message?.text = message
        }
        progressDialog?.progress_bar?.progress = progress
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    private fun updateProgress(progress:Int) {
        // If the dialog is not showing, a new one is built with this progress and the layout's
        // default message.
        if(progressDialog?.isShowing == true){
            progressDialog?.progress_bar?.progress = progress
        } else {
            showProgressDialog(progress = progress)
        }
    }

    override fun getLayoutId()  = R.layout.activity_video_crop

    /**
     * Runs after the ad flow started by the right button, and post defers the conversion to a
     * later pass of the UI message loop.
     */
    override fun onProceed() {
        super.onProceed()
        topBarId.post {
            startConvert()
        }
    }

    override fun init() {
        videoPath = intent.getStringExtra("Video") ?: ""
        if(videoPath.isEmpty()){
            finish()
            return
        }
        val rootView = findViewById<View>(android.R.id.content) as? ViewGroup
        // Turns off the swipe-back gesture when the content root's first child is a
        // SwipeBackLayout.
        if(rootView?.getChildAt(0) is SwipeBackLayout) {
            (rootView?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }
        //顶部条
        topBarId.run {
            setTitle("视频裁剪")
            addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
            addRightTextButton("下一步", R.id.top_bar_right_text).setOnClickListener {
                showIntervalAd()
            }
        }
        // Posting waits for layout, so the crop view is measured before refreshView.
        videoCropId.post {
            videoCropId.refreshView()
            VideoFrameExtractor.INSTANCE.getVideoFrames(videoPath, 15, {
                // Both extractor callbacks switch to the UI thread before they touch views or
                // fields.
                runOnUiThread {
                    videoCropId.addCoverData(it)
                }
            }, {
                runOnUiThread {
                    endTime = it
                    videoCropId.setListener(it, object : VideoCrop.Listener {
                        override fun onUpdateTime(start: Long, end: Long) {
                            startTime = start
                            endTime = end
                        }
                    })
                }
            })
        }
        videoPlayerId.switchPlayerCore(RxFFmpegPlayerView.PlayerCoreType.PCT_SYSTEM_MEDIA_PLAYER)
        videoPlayerId.setController(EmptyRxFFmpegPlayerController(activity), MeasureHelper.FitModel.FM_DEFAULT)
        videoPlayerId.play(videoPath, true)
        showBanner(containerId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the subscriber from receiving further callbacks after the activity is destroyed.
        subscriber?.dispose()
        videoPlayerId.release()
    }

    override fun onPause() {
        super.onPause()
        videoPlayerId.pause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayerId.resume()
    }

    @SuppressLint("SetTextI18n")
    fun onViewCropBtnClick(v: View) {
        // A click on the panel itself only hides it, qtv_fps opens it, a rate button sets the
        // label and fps and then hides it, and any other view changes nothing.
        if(v != ll_fps) {
            if(v == qtv_fps){
                ll_fps.visibility = View.VISIBLE
                return
            }
            when (v) {
                fps5Id -> {
                    qtv_fps.text = "5\nFPS"
                    fps = 5
                }
                fps10Id -> {
                    qtv_fps.text = "10\nFPS"
                    fps = 10
                }
                fps15Id -> {
                    qtv_fps.text = "15\nFPS"
                    fps = 15
                }
                fps25Id -> {
                    qtv_fps.text = "25\nFPS"
                    fps = 25
                }
                fps30Id -> {
                    qtv_fps.text = "30\nFPS"
                    fps = 30
                }
                else -> return
            }
        }
        ll_fps.visibility = View.GONE
    }

    override fun doOnBackPressed() {
        // Back first closes an open fps panel, and only otherwise does the normal back action.
        if(ll_fps.visibility == View.GONE){
            super.doOnBackPressed()
        } else {
            ll_fps.visibility = View.GONE
        }
    }
}
