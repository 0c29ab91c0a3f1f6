/*
 * Shows the shared color palette as tinted swatches in a single-select list and reveals a check
 * image only on the checked swatch.
 */
package com.lannelin.gif.production.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.util.ColorPalette;

public final class ColorAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    public ColorAdapter() {
        super(R.layout.item_color, ColorPalette.INSTANCE.getColors());
        // The first palette color starts checked.
        this.checkedPosition = 0;
    }


    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        this.bindColorItem(holder, item);
    }

    protected void bindColorItem(BaseViewHolder holder, int item) {
        ((ImageView) holder.getView(R.id.iv_item1)).setColorFilter(item);
        // Visibility is set for every row, so a recycled holder never keeps a stale check.
        holder.setVisible(R.id.iv_item2, this.checkedPosition == getItemPosition(item));
    }

}
