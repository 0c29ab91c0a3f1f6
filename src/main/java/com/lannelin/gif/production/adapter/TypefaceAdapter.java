/*
 * Previews typefaces, drawing each row's text in its own typeface. The list is single-select: the
 * checked row gets a check background and the others a black one. The data is supplied after
 * construction.
 */
package com.lannelin.gif.production.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;

public final class TypefaceAdapter extends SingleSelectAdapter<Typeface, BaseViewHolder> {

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
        // The first typeface starts checked.
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, Typeface item) {
        TextView textView = holder.getView(R.id.tv_item);
        textView.setTypeface(item);
        if (this.checkedPosition == getItemPosition(item)) {
            textView.setBackgroundResource(R.mipmap.ic_typeface_check);
        } else {
            // The background is set in both branches, so recycled rows drop the check image.
            textView.setBackgroundColor(Color.BLACK);
        }
    }

}
