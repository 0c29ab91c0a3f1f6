/*
 * Serializable description of one media file, so lists of it can travel in intent extras.
 */
package com.doris.media.picker.model

import java.io.Serializable

/**
 * One MediaStore entry. type: 1 image, 2 video, 3 audio; duration in milliseconds.
 */
class MediaModel(val path: String, val name: String, val type: Int, val duration: Long) : Serializable {

    /** The duration as mm:ss, e.g. 65000 ms gives "01:05". */
    val durationTransform: String
        get() {
            // Whole seconds by integer division, so 999 ms gives "00:00".
            val seconds = duration / 1000
            return String.format("%02d:%02d", seconds / 60, seconds % 60)
        }
}
