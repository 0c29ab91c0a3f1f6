/*
 * Loads each frame's image from its path with Glide and marks the checked frame with an overlay
 * view. Frame 0 starts checked, and the data is supplied after construction.
 */
package com.lannelin.gif.production.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.entity.GifPicModel;

public final class GifFrameAdapter extends SingleSelectAdapter<GifPicModel, BaseViewHolder> {

    public GifFrameAdapter() {
        super(R.layout.item_gif_frame);
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, GifPicModel item) {
        Glide.with(getContext())
                .load(item.getPath())
                .into(((ImageView) holder.getView(R.id.iv_item)));
        // The marker is matched by the item's position in the data, not by the holder's.
        holder.setVisible(R.id.v_item, this.checkedPosition == getItemPosition(item));
    }

}
