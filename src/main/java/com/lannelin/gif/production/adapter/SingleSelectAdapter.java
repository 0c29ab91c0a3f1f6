/*
 * Base for adapters with one checked row. Subclasses read checkedPosition while binding, and
 * selectPosition moves it and rebinds the old and new rows.
 */
package com.lannelin.gif.production.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Defaults to 0 unless a subclass constructor sets it.
     */
    protected int checkedPosition;

    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SingleSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public T getCheckedItem() {
        // Any out-of-range position, including a negative one or any position on an empty list,
        // gives null.
        if (checkedPosition >= 0 && checkedPosition < getDefItemCount()) {
            return getItem(checkedPosition);
        } else {
            return null;
        }
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Returns false when the position is already checked or past the last row. For example, with
     * rows 0 to 4 and row 1 checked, selectPosition(3) rebinds rows 1 and 3 and returns true.
     */
    public boolean selectPosition(int position) {
        if (checkedPosition == position) {
            return false;
        }
        if (position > getItemCount() - 1) {
            return false;
        }
        int lastChecked = checkedPosition;
        checkedPosition = position;
        notifyItemChanged(lastChecked);
        notifyItemChanged(checkedPosition);
        return true;
    }
}
