/*
 * Shows five fixed aspect-ratio icons in a single-select row. The checked icon is tinted with a
 * color passed in by the caller, and the others white.
 */
package com.lannelin.gif.production.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;

import kotlin.collections.CollectionsKt;

public final class ProportionAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    /**
     * A color int applied through setColorFilter to the checked icon only.
     */
    private final int selectedColor;

    public ProportionAdapter(int selectedColor) {
        super(R.layout.item_proportion, CollectionsKt.arrayListOf(
                R.mipmap.ic_proportion01, R.mipmap.ic_proportion02,
                R.mipmap.ic_proportion03, R.mipmap.ic_proportion04,
                R.mipmap.ic_proportion05));
        this.selectedColor = selectedColor;
        // The first icon starts checked, and selectPosition in the base class moves the tint.
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        this.bindProportionItem(holder, item);
    }

    protected void bindProportionItem(BaseViewHolder holder, int item) {
        ImageView imageView = holder.getView(R.id.iv_item);
        imageView.setImageResource(item);
        // Unchecked icons are tinted white, not left untinted.
        imageView.setColorFilter(this.checkedPosition == getItemPosition(item) ? this.selectedColor : Color.WHITE);
    }

}
