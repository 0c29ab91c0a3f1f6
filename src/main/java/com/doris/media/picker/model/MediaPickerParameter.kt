/*
 * Settings that the caller builds by chaining, passes as an intent extra and the picker screen
 * reads once at creation, so every field must stay Serializable. type starts at images, and
 * video() is the only builder that changes it.
 */
package com.doris.media.picker.model

import android.graphics.Color
import app.picker.R
import java.io.Serializable

/**
 * What the picker shows and how many items it returns. Each builder method returns this
 * parameter, so calls chain.
 */
class MediaPickerParameter : Serializable {
    /** 1 images, 2 videos. */
    var type = 1
    /**
     * Used for the picker's status bar, window background and top bar.
     */
    var pageColor = Color.WHITE
    /** Dark status bar with light icons, and light texts on the top bar. */
    var statusThemeDark = false
    /**
     * Number of grid columns.
     */
    var spanCount = 4
    /** Light tip texts on the page. */
    var isLight = false
    var sureText = "确定"
    /**
     * Copied by the contract into the result, so the caller can tell launches apart.
     */
    var requestCode = 0
    /**
     * Checked when the sure button is pressed, e.g. min 2 with one item selected shows a toast and
     * keeps the screen open.
     */
    var min = 1
    var max = 1
    /** Selected items show their selection number instead of a check box. */
    var showNum = false
    /** Tapping the image previews it; selection then goes through the check box or number. */
    var needPreview = true
    var audioIconColorRes = R.color.unset_color
    var numBorderColorRes = android.R.color.white

    fun video() = apply { type = 2 }

    fun pageColor(color: Int) = apply { pageColor = color }

    fun statusThemeDark() = apply { statusThemeDark = true }

    fun spanCount(count: Int) = apply { spanCount = count }

    fun isLight(light: Boolean) = apply { isLight = light }

    fun sureText(text: String) = apply { sureText = text }

    fun requestCode(code: Int) = apply { requestCode = code }

    fun min(count: Int) = apply { min = count }

    fun max(count: Int) = apply { max = count }

    fun showNum(show: Boolean) = apply { showNum = show }

    fun needPreview(need: Boolean) = apply { needPreview = need }
}
