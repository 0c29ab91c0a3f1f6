/*
 * Shows background choices in a single-select list and picks how each row is drawn from its
 * position. The checked row is marked with a second image, which stays hidden at position 0.
 */
package com.lannelin.gif.production.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;

import java.util.List;

public final class BgColorAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    public BgColorAdapter(List<Integer> data) {
        super(R.layout.item_bg, data);
        // Starts with the second entry checked. Position 0 can still be selected through
        // selectPosition, but it never shows the check image.
        this.checkedPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        this.bindBgItem(holder, item);
    }

    protected void bindBgItem(BaseViewHolder holder, int item) {
        ImageView imageView = holder.getView(R.id.iv_item1);
        int position = getItemPosition(item);
        // The first two entries are drawable resources, the others are color values.
        if (position == 0 || position == 1) {
            imageView.setImageResource(item);
            // A zero color filter lets the drawable's own colors show, so a recycled view does not
            // keep the tint of a swatch row.
            imageView.setColorFilter(0);
        } else {
            imageView.setImageResource(R.mipmap.ic_bg_color);
            imageView.setColorFilter(item);
        }
        holder.setVisible(R.id.iv_item2, (position == 0) ? false : (position == this.checkedPosition));
    }
}
