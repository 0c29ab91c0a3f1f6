/*
 * Shows a list of GIF frames that the user opens with a tap, reorders by long-press dragging, and
 * deletes by releasing a frame near the list's bottom edge. attachToRecyclerView connects the drag
 * helper and a touch listener that turns long presses into drags and forwards taps. DragCallback
 * swaps entries in the shared images list as a frame moves and reports drag and delete-zone hover
 * to the listener. It removes the frame once it is released in the zone. After each drag ends, the
 * whole list is rebound so the 1-based frame numbers match the new order.
 */
package com.lannelin.gif.production.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.entity.GifPicModel;
import com.lannelin.gif.production.view.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public final class GifFrameSetAdapter extends RecyclerView.Adapter<GifFrameSetAdapter.FrameViewHolder> {

    private final Context context;

    /**
     * The caller's list is kept and changed in place by moves, removals and addImages. getImages
     * and onFrameClicked hand out this same list, so changes made elsewhere need a matching notify
     * call.
     */
    private final ArrayList<GifPicModel> images;

    /**
     * May be null, and every call site checks for null first.
     */
    private FrameActionListener listener;

    private final LayoutInflater inflater;

    /**
     * Built once with DragCallback. Because long-press dragging is turned off in the callback,
     * drags start only through startDrag in the long-press handler.
     */
    private final ItemTouchHelper itemTouchHelper;

    /**
     * Set true when ItemTouchHelper asks for an animation duration, which happens as a released
     * item starts animating back. onChildDraw deletes only while this is true, and resetDragState
     * clears it.
     */
    private boolean dragging;

    /**
     * onHoverDeleteChanged is called on every drawn frame of a drag, so it can repeat the same
     * value many times.
     */
    public interface FrameActionListener {
        void onHoverDeleteChanged(boolean hovering);

        void onFrameClicked(RecyclerView.ViewHolder vh, ArrayList<GifPicModel> data);

        void onDragStateChanged(boolean dragging);
    }

    public GifFrameSetAdapter(Context context, ArrayList<GifPicModel> images) {
        super();
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);

        this.itemTouchHelper = new ItemTouchHelper(new DragCallback());
    }

    /**
     * Clears hover, reports the drag as finished, and drops the flag so a later draw in the delete
     * zone cannot remove a second frame.
     */
    private void resetDragState() {
        FrameActionListener frameActionListener = listener;
        if (null != frameActionListener) {
            frameActionListener.onHoverDeleteChanged(false);
        }
        FrameActionListener frameActionListener1 = listener;
        if (null != frameActionListener1) {
            frameActionListener1.onDragStateChanged(false);
        }
        dragging = false;
    }

    /**
     * Must be called with the list that shows this adapter. Without it, no drag, delete or tap is
     * handled.
     */
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                FrameActionListener frameActionListener = listener;
                if (null != frameActionListener) {
                    frameActionListener.onFrameClicked(vh, images);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                itemTouchHelper.startDrag(vh);
            }
        });
    }

    public final ArrayList<GifPicModel> getImages() {
        return images;
    }

    public final Context getContext() {
        return context;
    }

    public final void setListener(FrameActionListener listener) {
        this.listener = listener;
    }

    public final FrameActionListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        holder.bind(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout params are dropped and the layout
        // manager supplies defaults.
        View view = this.inflater.inflate(R.layout.item_gif_frame_set, null);
        return new FrameViewHolder(view);
    }

    /**
     * Appends to the shared list and notifies only the new range. With 5 frames and 3 added, the
     * count becomes 8 and the range starts at 8 - 3 = 5 with length 3.
     */
    public final void addImages(ArrayList<GifPicModel> images) {
        this.images.addAll(images);
        this.notifyItemRangeInserted(this.getItemCount() - images.size(), images.size());
    }

    public final class FrameViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView textView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item);
            textView = itemView.findViewById(R.id.tv_item);
        }

        @SuppressLint("SetTextI18n")
        public final void bind(int position) {
            // The label is the 1-based bind position. After moves it stays stale until rebind,
            // which clearView triggers. A holder hidden in the delete zone is shown again.
            itemView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(images.get(position).getPath())
                    .into(imageView);
            textView.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Handles drag reordering and deletion. Swipe flags are always 0, so onSwiped is left empty.
     */
    private final class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        /**
         * Grids may move in all four directions, and other layouts only vertically.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flag;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                flag = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                flag = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
            return flag;
        }

        /**
         * Runs when a drag or its recovery animation ends. The full rebind is posted to the main
         * looper so it runs after this callback returns. It renumbers every frame and shows any
         * holder left invisible.
         */
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            resetDragState();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
            dragging = true;
            return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        }

        /**
         * Moves the dragged entry one step at a time with adjacent swaps, so the frames in between
         * each shift one place. From 1 to 4 the swaps are (1,2), (2,3), (3,4); from 4 to 1 they
         * are (4,3), (3,2), (2,1). Equal positions swap nothing.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAbsoluteAdapterPosition();
            int targetPosition = target.getAbsoluteAdapterPosition();
            if (fromPosition < targetPosition) {
                for (int i = fromPosition; i < targetPosition; ++i) {
                    Collections.swap(images, i, i + 1);
                }
            } else {
                int lowerBound = targetPosition + 1;
                if (fromPosition >= lowerBound) {
                    for (int i = fromPosition; i >= lowerBound; --i) {
                        Collections.swap(images, i, i - 1);
                    }
                }
            }
            // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the
            // holder at its new position.
            notifyItemMoved(fromPosition, targetPosition);
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only a drag start is reported here. The end comes through resetDragState, from
            // clearView or a deletion.
            if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                FrameActionListener listener = getListener();
                if (null != listener) {
                    listener.onDragStateChanged(true);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Without a listener this returns before super, so the default offset drawing of the
            // dragged view is skipped as well.
            if (null == getListener()) {
                return;
            }
            // endY is the offset at which the item's bottom comes within the 60 dp margin of the
            // list's bottom. Example: height 1000, bottom 400, margin 150 gives endY 450.
            int height = recyclerView.getHeight();
            View itemView = viewHolder.itemView;
            // A frame released near the bottom edge of the list is deleted.
            float endY = height - itemView.getBottom() - QMUIDisplayHelper.dp2px(getContext(), 60);
            if (dY >= endY) {
                FrameActionListener listener = getListener();
                if (null != listener) {
                    listener.onHoverDeleteChanged(true);
                }
                if (isDragging(GifFrameSetAdapter.this)) {
                    itemView = viewHolder.itemView;
                    itemView.setVisibility(View.INVISIBLE);
                    // The hidden view's entry is removed at its layout position. Returning before
                    // super skips drawing it.
                    int position = viewHolder.getLayoutPosition();
                    getImages().remove(position);
                    notifyItemRemoved(position);
                    resetState(GifFrameSetAdapter.this);
                    return;
                }
            } else {
                itemView = viewHolder.itemView;
                // An invisible view outside the zone is reported as no longer dragged. Hover is
                // cleared on every draw here.
                if (View.INVISIBLE == itemView.getVisibility()) {
                    FrameActionListener listener = getListener();
                    if (null != listener) {
                        listener.onDragStateChanged(false);
                    }
                }
                FrameActionListener listener = getListener();
                if (null != listener) {
                    listener.onHoverDeleteChanged(false);
                }
            }
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * isDragging and resetState are used from DragCallback. These static accessors read or change
     * the adapter's private state directly and add no logic.
     */
    public static final ItemTouchHelper getItemTouchHelper(GifFrameSetAdapter adapter) {
        return adapter.itemTouchHelper;
    }

    public static final boolean isDragging(GifFrameSetAdapter adapter) {
        return adapter.dragging;
    }

    public static final void setDragging(GifFrameSetAdapter adapter, boolean dragging) {
        adapter.dragging = dragging;
    }

    public static final void resetState(GifFrameSetAdapter adapter) {
        adapter.resetDragState();
    }

}
