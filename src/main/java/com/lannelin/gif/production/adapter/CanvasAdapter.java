/*
 * Lists canvas thumbnails, with a none choice first, in a single-select row that tints the checked
 * thumbnail with the primary color. A second list holds the large image for each thumbnail after
 * the first.
 */
package com.lannelin.gif.production.adapter;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class CanvasAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    /**
     * Index i here belongs to thumbnail position i + 1, so the two lists must stay in step: seven
     * large images for the seven entries after ic_canvas_none.
     */
    private final ArrayList<Integer> canvasBigData = CollectionsKt.arrayListOf(
            R.mipmap.ic_canvas_b01, R.mipmap.ic_canvas_b02,
            R.mipmap.ic_canvas_b03, R.mipmap.ic_canvas_b04,
            R.mipmap.ic_canvas_b05, R.mipmap.ic_canvas_b06,
            R.mipmap.ic_canvas_b07);

    /**
     * checkedPosition is not set here, so it starts at 0, the none entry.
     */
    public CanvasAdapter() {
        super(R.layout.item_canvas, CollectionsKt.arrayListOf(
                R.mipmap.ic_canvas_none, R.mipmap.ic_canvas01,
                R.mipmap.ic_canvas02, R.mipmap.ic_canvas03,
                R.mipmap.ic_canvas04, R.mipmap.ic_canvas05,
                R.mipmap.ic_canvas06, R.mipmap.ic_canvas07));
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        this.bindCanvasItem(holder, item);
    }

    protected void bindCanvasItem(BaseViewHolder holder, int item) {
        ImageView imageView = holder.getView(R.id.iv_item);
        imageView.setImageResource(item);
        if (this.checkedPosition == getItemPosition(item)) {
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            // Clearing the filter in the else branch stops a recycled view from keeping the
            // highlight.
            imageView.setColorFilter(0);
        }
    }

    /**
     * Valid only while checkedPosition is 1 to 7. For example, position 3 gives index 2, which is
     * ic_canvas_b03.
     */
    public final int getSelectedBigCanvas() {
        // Position 0 is the "none" entry, so the large images are offset by one.
        return this.canvasBigData.get(checkedPosition - 1);
    }

}
