/*
 * Displays a list of bitmaps, one per row, with no selection state. Each bound row just shows its
 * bitmap.
 */
package com.lannelin.gif.production.adapter;

import android.graphics.Bitmap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;

public final class CropCoverAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

    public CropCoverAdapter() {
        super(R.layout.item_crop_cover);
    }

    @Override
    protected void convert(BaseViewHolder holder, Bitmap item) {
        holder.setImageBitmap(R.id.iv_item, item);
    }

}
