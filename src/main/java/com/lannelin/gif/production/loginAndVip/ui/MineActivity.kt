/*
 * Shows the account screen: a title bar, a label naming the current user or a login prompt, a VIP
 * icon, and a list of setting icons whose row index picks the action. Tapping the name, the VIP
 * icon or the first row opens the user or VIP page when logged in, otherwise the register screen.
 * A sixth row for the ad notice switch is added only for one channel string, and each delivered
 * UserEvent refreshes the label on the main thread.
 */
package com.lannelin.gif.production.loginAndVip.ui

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lannelin.gif.production.R
import com.lannelin.gif.production.ads.AdSdkHelper
import com.lannelin.gif.production.activity.AboutUsActivity
import com.lannelin.gif.production.activity.FeedbackActivity
import com.lannelin.gif.production.activity.PrivacyActivity
import com.lannelin.gif.production.adapter.MineAdapter
import com.lannelin.gif.production.base.BaseActivity
import com.lannelin.gif.production.util.UserManager
import com.lannelin.gif.production.loginAndVip.model.UserEvent
import kotlinx.android.synthetic.main.login_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {
    override fun init() {
        topBar.setTitle("我的")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        initStatusBar()

        refreshUserName()
        tv_personal.setOnClickListener {
            openUserPage()
        }

        iv_vip.setOnClickListener {
            openVipPage()
        }
        // The order of these icons fixes the positions handled in the click listener; reordering
        // them changes which screen each row opens.
        val data: ArrayList<Int> = arrayListOf(
            R.mipmap.login_mine_personal,
            R.mipmap.icon_set_feedback,
            R.mipmap.icon_set_about_us,
            R.mipmap.icon_set_privacy_policy,
            R.mipmap.icon_set_user_agreement
        )
        // Only for this channel does a row exist at position 5, and its starting icon mirrors the
        // stored ad notice state.
        if ("vivo" == getString(R.string.channel)) {
            if (AdSdkHelper.isAdNoticeOpen()) {
                data.add(R.mipmap.icon_set_notice_open)
            } else {
                data.add(R.mipmap.icon_set_notice_close)
            }
        }
        val mineAdapter = MineAdapter(data)
        mineAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    openUserPage()
                }
                1 -> startActivity<FeedbackActivity>()
                2 -> startActivity<AboutUsActivity>()
                3 -> {
                    // Row 3 (privacy policy icon) passes 0 and row 4 (user agreement icon) passes
                    // 1 to the same launcher.
                    PrivacyActivity.launcher.launch(context, 0)
                }
                4 -> {
                    PrivacyActivity.launcher.launch(context, 1)
                }
                5 -> {
                    // Personalized recommendation switch: update the item icon, then the stored setting
                    val message = if (AdSdkHelper.isAdNoticeOpen()) {
                        // The branch tests the old state, so the toast describes the new one: an
                        // open setting becomes closed and the reverse.
                        mineAdapter.setData(position, R.mipmap.icon_set_notice_close)
                        AdSdkHelper.setAdNoticeOpen(false)
                        "个性化推荐已关闭"
                    } else {
                        mineAdapter.setData(position, R.mipmap.icon_set_notice_open)
                        AdSdkHelper.setAdNoticeOpen(true)
                        "个性化推荐已开启"
                    }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }

        }
        recycler_mine.layoutManager = LinearLayoutManager(context)
        // Turns off change animations so the icon swap done through setData redraws without a
        // crossfade.
        // The cast throws if the animator is not a SimpleItemAnimator.
        with(recycler_mine.itemAnimator as SimpleItemAnimator){
            this.setSupportsChangeAnimations(false)
        }
        recycler_mine.adapter = mineAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.login_mine
    }

    private fun openUserPage() {
        if (UserManager.getInstance().isLoggedIn()) {
            startActivity<UserActivity>()
        } else {
            // Logged-out users go to the register screen; this path passes false while openVipPage
            // passes true.
            RegisterActivity.launchRegister(context, false)
        }
    }

    private fun openVipPage() {
        if (UserManager.getInstance().isLoggedIn()) {
            startActivity<VipActivity>()
        } else {
            RegisterActivity.launchRegister(context, true)
        }
    }

    private fun refreshUserName() {
        if (UserManager.getInstance().isLoggedIn()) {
            val user = UserManager.getInstance().getCurUser()
            // loginType "1" shows username; any other value shows nickName.
            if ("1" == user.loginType) {
                tv_personal.text = user.username
            } else {
                tv_personal.text = user.nickName
            }
        } else {
            tv_personal.text = "登录/注册"
        }
    }

    /**
     * Refreshes the label whenever a UserEvent arrives, on the main thread, which touching the
     * view requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserName()
    }
}
