package com.doris.media.picker.result

import com.doris.media.picker.model.MediaModel

/** The picker's answer: isPicker is false when the user left without picking. */
class MediaPickerResult(val isPicker: Boolean, val requestCode: Int, val data: ArrayList<MediaModel>) {

    /** The first picked path, or "" when nothing was picked. */
    val firstPath: String
        get() = data.firstOrNull()?.path ?: ""

    /** The picked paths in selection order. */
    val pathData: ArrayList<String>
        get() = data.mapTo(ArrayList()) { it.path }
}
