/*
 * Lists media items by loading each item's path into the row's image view with Glide. The data is
 * set after construction, and there is no selection state.
 */
package com.lannelin.gif.production.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.lannelin.gif.production.R;

public final class MyGifAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MyGifAdapter() {
        super(R.layout.item_my_gif);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        Glide.with(getContext())
                .load(item.getPath())
                .into(((ImageView) holder.getView(R.id.iv_item)));
    }

}
