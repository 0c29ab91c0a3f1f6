/*
 * Callbacks the picker grid sends to its host: a preview request for an item and a refused
 * selection.
 */
package app.picker.adapter

import android.view.View
import com.doris.media.picker.model.MediaModel

interface MediaSelectListener {

    fun onPreview(view: View, item: MediaModel)

    /** A selection was refused because max items are already selected. */
    fun onOverMax()
}
