/*
 * Lists the selectable filter types in a single-select row. Each row has a thumbnail and a name
 * looked up from its filter type, and the checked filter is marked with an overlay image.
 */
package com.lannelin.gif.production.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannelin.gif.production.R;
import com.zero.magicshow.core.filter.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.filter.utils.MagicFilterTypes;

public final class FilterAdapter extends SingleSelectAdapter<MagicFilterType, BaseViewHolder> {

    public FilterAdapter() {
        // Row order follows the SELECTABLE array, and the first entry starts checked.
        super(R.layout.item_filter, kotlin.collections.ArraysKt.toList(MagicFilterTypes.SELECTABLE));
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, MagicFilterType item) {
        holder.setImageResource(R.id.qiv2_item, FilterTypeHelper.filterTypeToThumb(item));
        holder.setText(R.id.qfftv_item, FilterTypeHelper.filterTypeToName(item));
        // The overlay is matched by the item's position in the data, not by the holder.
        holder.setVisible(R.id.iv_item, this.checkedPosition == getItemPosition(item));
    }

}
