/*
 * Base for the picker's grid adapters: it keeps the picker parameter, the listener to notify and
 * the mutable selection state that subclasses read and change while binding items.
 */
package app.picker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter

/** Holds the picker's parameter, listener and selection for the item binders. */
abstract class BaseMediaAdapter(val parameter: MediaPickerParameter, val listener: MediaSelectListener, layoutRes: Int)
    : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutRes) {

    /** Selected items in the order they were picked. */
    val selectedItems = ArrayList<MediaModel>()

    /** Adapter position of the item being previewed, -1 for none. */
    var previewPosition = -1

    /**
     * Exposes BaseQuickAdapter's position lookup for an item.
     */
    fun getPosition(item: MediaModel) = getItemPosition(item)
}
