/*
 * Centred vertical stack of a spinner, a tip text and a permission button. showLoading,
 * showPermission and hide switch between the states by visibility, and the hosting screen sets the
 * colours and the button's click.
 */
package com.doris.media.picker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Covers a media list while it loads, or asks for the storage permission with a button. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val progress = ProgressBar(context)
    private val tip = TextView(context)
    private val permissionBtn = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        permissionBtn.text = "去授权"
        // Padding is in pixels, not dp.
        permissionBtn.setPadding(40, 20, 40, 20)
        addView(progress)
        addView(tip)
        addView(permissionBtn)
        // Starts in the loading state.
        showLoading()
    }

    fun setTipColor(color: Int) = tip.setTextColor(color)

    fun setPermissionBtnColor(color: Int) = permissionBtn.setTextColor(color)

    fun setPermissionBtnClickListener(listener: OnClickListener) = permissionBtn.setOnClickListener(listener)

    fun showLoading() {
        visibility = VISIBLE
        progress.visibility = VISIBLE
        tip.text = "加载中…"
        permissionBtn.visibility = GONE
    }

    fun showPermission() {
        visibility = VISIBLE
        progress.visibility = GONE
        tip.text = "需要存储权限才能读取相册"
        permissionBtn.visibility = VISIBLE
    }

    fun hide() {
        // Only the container is hidden; the next show call resets the children.
        visibility = GONE
    }
}
