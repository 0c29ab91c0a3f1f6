/*
 * Shows a caller-supplied list of drawable ids, one icon per row, with no selection state.
 */
package com.lannelin.gif.production.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineAdapter(List<Integer> list) {
        super(R.layout.login_item_mine, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer integer) {
        // Each item is used directly as an image resource id.
        holder.setImageResource(R.id.iv_item, integer);
    }
}
