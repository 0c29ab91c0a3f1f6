/*
 * Supplies a fixed row of editing-function icons, one per row, with no selection state.
 */
package com.lannelin.gif.production.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;

import kotlin.collections.CollectionsKt;

public final class FunAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public FunAdapter() {
        // The items are the drawable ids themselves, so this list sets both which icons appear and
        // the position each one has.
        super(R.layout.item_gif_fun, CollectionsKt.arrayListOf(
                R.mipmap.ic_edit_canvas, R.mipmap.ic_edit_proportion,
                R.mipmap.ic_edit_bg, R.mipmap.ic_edit_rotate,
                R.mipmap.ic_edit_adjust, R.mipmap.ic_edit_filter,
                R.mipmap.ic_edit_sticker, R.mipmap.ic_edit_text,
                R.mipmap.ic_edit_graffiti, R.mipmap.ic_edit_mosaic));
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        this.bindFunIcon(holder, item);
    }

    /**
     * Takes the unboxed item from convert and sets it as the row's icon.
     */
    protected void bindFunIcon(BaseViewHolder holder, int item) {
        holder.setImageResource(R.id.qib_item, item);
    }

}
