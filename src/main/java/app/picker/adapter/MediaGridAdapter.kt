/*
 * Renders each media cell of a picker grid and keeps the shared selectedItems list in step with
 * taps. convert first hides every selection widget, then fills the thumbnail, the duration and the
 * 1-based selection number. It then wires click handlers according to needPreview and showNum.
 * Each toggle either removes the item from selectedItems or appends it, then calls
 * notifyItemChanged on the other rows whose number moved so their own convert redraws them. When
 * parameter.max is reached, a max of 1 swaps the selection and any larger max calls
 * listener.onOverMax.
 */
package app.picker.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.view.View
import android.widget.TextView
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import app.picker.R
import app.ui.util.DisplayHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

internal class MediaGridAdapter(parameter: MediaPickerParameter, listener: MediaSelectListener)
    : BaseMediaAdapter(parameter,listener, R.layout.item_media) {

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        val position = getPosition(item)
        // 显示图片
        val imageView2 = holder.getView<QMUIRadiusImageView2>(R.id.image)
        // Type 3 items get no Glide load; they only take the configured audio icon tint, and no
        // tint is applied while audioIconColorRes is the unset marker.
        if (item.type == 3){
            if (parameter.audioIconColorRes != R.color.unset_color) {
                imageView2.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        parameter.audioIconColorRes
                    )
                )
            }
        }else {
            imageView2.clearColorFilter()
            Glide.with(context).load(item.path).into(imageView2)
        }

        // 显示时长
        if (item.type == 2 || item.type == 3) {
            holder.setText(R.id.duration, item.durationTransform)
        }else{
            // Any other type gets an empty string, so a recycled holder does not keep a previous
            // item's duration.
            holder.setText(R.id.duration, "")
        }

        // 显示选择样式
        val checkBox = holder.getView<CheckBox>(R.id.checkbox)
        val checkBoxArea = holder.getView<View>(R.id.checkbox_area)
        val numberBadge = holder.getView<TextView>(R.id.number_badge)
        val numberText = holder.getView<TextView>(R.id.number_text)
        val playIcon = holder.getView<ImageView>(R.id.play_icon)
        // All selection widgets start hidden, and the needPreview and showNum branches below make
        // visible only the ones their style uses, so a recycled holder does not show the number
        // text and the checkbox together.
        checkBox.visibility = View.GONE
        checkBoxArea.visibility = View.GONE
        checkBox.isChecked = selectedItems.contains(item)
        numberBadge.visibility = View.GONE
        numberText.visibility = View.GONE
        // indexOf gives the selection order, so the third selected item has index 2 and shows "3";
        // an unselected item gets -1 and an empty label.
        val number = selectedItems.indexOf(item)
        numberBadge.text = if (number<0) "" else "${number+1}"
        numberText.text = if (number<0) "" else "${number+1}"
        // The cast throws if the number_badge background is not a GradientDrawable; the stroke is
        // 1dp converted to pixels, in numBorderColorRes.
        val numberBadgeBackground = numberBadge.background as GradientDrawable
        numberBadgeBackground.setStroke(
            DisplayHelper.dp2px(context,1),
            ContextCompat.getColor(context,parameter.numBorderColorRes))

        numberBadge.background = numberBadgeBackground
        // 音频，显示播放图标
        if (item.type == 3) {
            playIcon.visibility = View.VISIBLE
            // Only the row whose position equals previewPosition shows the selected drawable.
            playIcon.setImageResource(if (previewPosition==position) R.drawable.selected_icon else R.drawable.unselected_icon)
        } else {
            playIcon.visibility = View.GONE
        }

        // 设置监听器
        if (parameter.needPreview) {
            // In preview mode a tap on the image opens a preview through the listener and leaves
            // the selection unchanged.
            imageView2.setOnClickListener {
                listener.onPreview(imageView2, item)
            }

            if (parameter.showNum){
                numberText.visibility = View.VISIBLE
                numberText.setOnClickListener {
                    if (selectedItems.contains(item)) {
                        // Removal example: with [A, B, C] and B tapped, B is dropped at index 1
                        // and the loop notifies only C, whose number falls from 3 to 2; A keeps 1,
                        // and the tapped cell is cleared by hand.
                        var removeIndex = selectedItems.indexOf(item)
                        selectedItems.removeAt(removeIndex)
                        for (x in removeIndex until selectedItems.size){
                            notifyItemChanged(getPosition(selectedItems[x]))
                        }
                        numberText.text = ""
                    } else {
                        // The item is appended at the end, so the new size is also its 1-based
                        // number; with max 1 and a full list the old item is replaced and its row
                        // refreshed to clear its mark, leaving size 1.
                        if (selectedItems.size < parameter.max) {
                            selectedItems.add(item)
                        }else{
                            if (parameter.max == 1){
                                val removePosition = getPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(removePosition)
                            }else {
                                listener.onOverMax()
                                return@setOnClickListener
                            }
                        }
                        numberText.text = "${selectedItems.size}"
                    }
                }
            }else {
                checkBox.visibility = View.VISIBLE
                checkBoxArea.visibility = View.VISIBLE
                // Same toggle as the number text above, but the tapped cell shows its state
                // through the checkbox.
                checkBoxArea.setOnClickListener {
                    if (selectedItems.contains(item)) {
                        var removeIndex = selectedItems.indexOf(item)
                        selectedItems.removeAt(removeIndex)
                        for (x in removeIndex until selectedItems.size){
                            notifyItemChanged(getPosition(selectedItems[x]))
                        }
                        checkBox.isChecked = false
                    } else {
                        if (selectedItems.size < parameter.max) {
                            selectedItems.add(item)
                        }else{
                            if (parameter.max == 1){
                                val removePosition = getPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(removePosition)
                            }else {
                                listener.onOverMax()
                                return@setOnClickListener
                            }
                        }
                        checkBox.isChecked = true
                    }
                }
            }
        } else {
            // Without preview, the badge appears only for selected items when showNum is set;
            // otherwise the plain checkbox is shown, already checked or not from the isChecked set
            // above.
            if (parameter.showNum){
                // 设置选择标识
                if (selectedItems.contains(item)) {
                    numberBadge.visibility = View.VISIBLE
                }else{
                    numberBadge.visibility = View.GONE
                }
            }else
                checkBox.visibility = View.VISIBLE

            // Here the whole image is the selection toggle, and it updates both the checkbox and
            // the badge so whichever style is visible stays right.
            imageView2.setOnClickListener {
                if (selectedItems.contains(item)) {
                    val removeIndex = selectedItems.indexOf(item)
                    selectedItems.removeAt(removeIndex)
                    for (x in removeIndex until selectedItems.size){
                        notifyItemChanged(getPosition(selectedItems[x]))
                    }
                    checkBox.isChecked = false
                    numberBadge.visibility = View.GONE
                } else {
                    if (selectedItems.size < parameter.max) {
                        selectedItems.add(item)
                    }else{
                        if (parameter.max == 1){
                            val removePosition = getPosition(selectedItems[0])
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(removePosition)
                        }else{
                            listener.onOverMax()
                            return@setOnClickListener
                        }

                    }
                    checkBox.isChecked = true
                    numberBadge.text = "${selectedItems.size}"
                    if (parameter.showNum) {
                        numberBadge.visibility = View.VISIBLE
                    }
                }
            }
        }

    }
}
