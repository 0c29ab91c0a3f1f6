package com.lannelin.gif.production.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;

/**
 * The first filter starts checked. The check mark is shown only on the checked row.
 */
public final class FilterAdapter extends SingleSelectAdapter<g.f.a.k.b.c.b, BaseViewHolder> {

    public FilterAdapter() {
        super(R.layout.item_filter, kotlin.collections.ArraysKt.toList(g.f.a.j.b.a.a));
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, g.f.a.k.b.c.b item) {
        holder.setImageResource(R.id.qiv2_item, g.f.a.j.b.b.b(item));
        holder.setText(R.id.qfftv_item, g.f.a.j.b.b.a(item));
        holder.setVisible(R.id.iv_item, this.checkedPosition == getItemPosition(item));
    }

}
