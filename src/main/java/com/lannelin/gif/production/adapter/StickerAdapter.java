/*
 * Shows sticker drawable ids supplied after construction, one image per row, with no selection
 * state.
 */
package com.lannelin.gif.production.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;

public final class StickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickerAdapter() {
        super(R.layout.item_sticker);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        this.bindStickerIcon(holder, item);
    }

    /**
     * Takes the unboxed item from convert and uses it as an image resource id.
     */
    protected void bindStickerIcon(BaseViewHolder holder, int item) {
        holder.setImageResource(R.id.iv_item, item);
    }

}
