/*
 * A video trim bar: a row of cover thumbnails sits between two draggable handles, with a bar above
 * and one below spanning the gap between them. refreshView, run once after layout, records the
 * handles' starting X positions as the drag limits and sizes the thumbnails and bars to match;
 * setListener supplies the duration and the callback. Dragging a handle clamps it between its
 * limit and the other handle, resizes the bars, turns its X into a time in proportion to the right
 * limit, and reports both times to the listener.
 */
package com.lannelin.gif.production.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.adapter.CropCoverAdapter;

import lib.base.core.common.util.TimeUtils;

public class VideoCrop extends FrameLayout {


    private RecyclerView mRecyclerCrop;
    private ImageView mCropLeft, mCropRight;
    private View mMusicTop, mMusicBottom;
    private TextView mCropStart, mCropEnd;
    /**
     * Set by refreshView from the handles' laid-out positions. They are the outer drag limits, and
     * mRightCropX is also the distance that maps to the full duration.
     */
    private float mLeftCropX, mRightCropX;
    private CropCoverAdapter mAdapter;
    /**
     * -1 means setListener has not run yet; the first call stores the listener, and later calls go
     * through setDuration.
     */
    private long mDuration = -1L;
    /**
     * Touch X inside the handle at ACTION_DOWN. It is not updated on move, because the handle
     * follows the finger and the grab point stays at the same local X.
     */
    private float mLastLeftX, mLastRightX;
    private long mStartTime, mEndTime;
    private Listener mListener;
    private boolean mIsRefreshView = false;

    public VideoCrop(Context context) {
        super(context);
        init(context);
    }

    public VideoCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoCrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_crop, this);
        mRecyclerCrop = findViewById(R.id.recycler_crop);
        mCropLeft = findViewById(R.id.iv_crop_left);
        mCropRight = findViewById(R.id.iv_crop_right);
        mMusicTop = findViewById(R.id.v_music_top);
        mMusicBottom = findViewById(R.id.v_music_bottom);
        mCropStart = findViewById(R.id.tv_crop_start);
        mCropEnd = findViewById(R.id.tv_crop_end);
        mAdapter = new CropCoverAdapter();
        // Fifteen spans, so fifteen covers fill one row across the width that refreshView gives
        // the list.
        mRecyclerCrop.setLayoutManager(new GridLayoutManager(getContext(), 15));
        mRecyclerCrop.setAdapter(mAdapter);
        initEvent();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        this.mCropLeft.setOnTouchListener((view, motionEvent) -> onCropLeftTouch(view, motionEvent));
        this.mCropRight.setOnTouchListener((view, motionEvent) -> onCropRightTouch(view, motionEvent));
    }

    private boolean onCropLeftTouch(View view, MotionEvent event) {
        float x = event.getX();
        // The grandparent is asked not to intercept so a scrolling container does not take the
        // drag; getParent can be null, hence the catch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLastLeftX = x;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // event.getX is relative to the handle, so its distance from the grab point is how far
            // the finger has moved since the handle's last setX.
            float offX = x - this.mLastLeftX;
            float currentX = this.mCropLeft.getX() + offX;
            if (currentX < this.mLeftCropX) {
                this.mCropLeft.setX(this.mLeftCropX);
            } else {
                // The left handle's right edge may not pass the right handle's left edge: with the
                // right handle at 500 and handle width 40, the left handle stops at 460.
                currentX = Math.min(this.mCropLeft.getX() + offX, this.mCropRight.getX() - (float) this.mCropLeft.getWidth());
                this.mCropLeft.setX(currentX);
            }
            refreshArea();
            // Before setListener has supplied a positive duration, dragging only moves the handle
            // and bars.
            if (this.mListener != null && this.mDuration > 0L) {
                // Start = x / mRightCropX × duration: with mRightCropX 800, duration 10000 and the
                // handle at 200, start is 2500.
                this.mStartTime = this.mCropLeft.getX() == 0.0F ? 0L : (long) ((int) (this.mCropLeft.getX() / this.mRightCropX * (float) this.mDuration));
                this.mCropStart.setText(TimeUtils.formatTime(this.mStartTime));
                this.mListener.onUpdateTime(this.mStartTime, this.mEndTime);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            try {
                this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    private boolean onCropRightTouch(View view, MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLastRightX = x;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float offX = x - mLastRightX;
            float currentX = this.mCropRight.getX() + offX;
            if (currentX > mRightCropX) {
                mCropRight.setX(mRightCropX);
            } else {
                // The mirror of the left-side clamp: the right handle stays at or beyond the left
                // handle's right edge, and never past mRightCropX.
                currentX = Math.max(this.mCropRight.getX() + offX, this.mCropLeft.getX() + this.mCropLeft.getWidth());
                mCropRight.setX(currentX);
            }
            refreshArea();
            if (this.mListener != null && mDuration > 0L) {
                // At the limit the end is exactly the duration, which avoids float rounding.
                // Otherwise end = duration − (mRightCropX − x) / mRightCropX × duration, so a
                // handle at 600 with a limit of 800 and duration 10000 gives 7500.
                this.mEndTime = mCropRight.getX() == mRightCropX ? mDuration : (long) ((int) ((float) this.mDuration - (mRightCropX - mCropRight.getX()) / mRightCropX * (float) this.mDuration));
                this.mCropEnd.setText(TimeUtils.formatTime(this.mEndTime));
                this.mListener.onUpdateTime(this.mStartTime, this.mEndTime);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            try {
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private void refreshArea() {
        int w = this.mCropLeft.getWidth();
        // The bars run from the left handle's right edge to the right handle's X: left at 0, width
        // 40, right at 500 gives bars at x 40, 460 wide.
        int width = (int) (mCropRight.getX() - this.mCropLeft.getX()) - w;
        float startX = this.mCropLeft.getX() + (float) w;
        // The cast needs the bars to sit directly inside a RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams topParam = (RelativeLayout.LayoutParams) this.mMusicTop.getLayoutParams();
        topParam.width = width;
        mMusicTop.setLayoutParams(topParam);
        mMusicTop.setX(startX);
        RelativeLayout.LayoutParams bParam = (RelativeLayout.LayoutParams) mMusicBottom.getLayoutParams();
        bParam.width = width;
        mMusicBottom.setLayoutParams(bParam);
        mMusicBottom.setX(startX);
    }


    /**
     * Puts both handles back at their bounds and the bars at full width for a new duration, with
     * the start time at 0 and the end time at the full duration.
     */
    private void setDuration(long duration) {
        this.mDuration = duration;
        this.mStartTime = 0L;
        this.mEndTime = duration;
        mLastLeftX = 0.0F;
        mLastRightX = 0.0F;
        int w = this.mCropLeft.getWidth();
        // Uses the limit recorded by refreshView, so that call must already have run for the bars
        // to span the full track.
        int width = (int) this.mRightCropX - w;
        ViewGroup.LayoutParams topParam = mMusicTop.getLayoutParams();
        topParam.width = width;
        mMusicTop.setLayoutParams(topParam);
        mMusicTop.setX((float) w);
        ViewGroup.LayoutParams bParam = mMusicBottom.getLayoutParams();
        bParam.width = width;
        mMusicBottom.setLayoutParams(bParam);
        mMusicBottom.setX((float) w);
        mCropLeft.setX(mLeftCropX);
        mCropRight.setX(mRightCropX);
    }

    public void addCoverData(Bitmap data) {
        // Covers are appended in call order, so callers add them from earliest to latest frame.
        mAdapter.addData(data);
    }

    /** 根据两侧滑块的位置初始化裁剪区域（只执行一次） */
    public void refreshView() {
        // Later calls return here, so the limits are not read again after the handles have moved.
        if (mIsRefreshView) {
            return;
        }
        // getX gives the real positions only after layout, so this must be called after the view
        // has been laid out.
        this.mLeftCropX = mCropLeft.getX();
        this.mRightCropX = mCropRight.getX();
        int w = mCropLeft.getWidth();
        // The thumbnails and bars start at the left handle's right edge and end at the right
        // handle's X: with the right handle at 800 and width 40, they are 760 wide, starting at
        // 40.
        int width = (int) this.mRightCropX - w;
        RelativeLayout.LayoutParams coverParam = (RelativeLayout.LayoutParams) this.mRecyclerCrop.getLayoutParams();
        coverParam.width = width;
        mRecyclerCrop.setLayoutParams(coverParam);
        mRecyclerCrop.setX((float) w);
        RelativeLayout.LayoutParams topParam = (RelativeLayout.LayoutParams) this.mMusicTop.getLayoutParams();
        topParam.width = width;
        mMusicTop.setLayoutParams(topParam);
        mMusicTop.setX((float) w);
        RelativeLayout.LayoutParams bParam = (RelativeLayout.LayoutParams) mMusicBottom.getLayoutParams();
        bParam.width = width;
        mMusicBottom.setLayoutParams(bParam);
        mMusicBottom.setX((float) w);
        mIsRefreshView = true;
    }

    @SuppressLint("SetTextI18n")
    public void setListener(long duration, Listener listener) {
        // Only the first call stores the listener; later calls reset the handles and times for the
        // new duration and keep the first listener.
        if (this.mDuration == -1L) {
            this.mDuration = duration;
            this.mEndTime = duration;
            this.mListener = listener;
        } else {
            setDuration(duration);
        }
        // The start label always resets to zero here, matching the start time that both branches
        // leave at 0.
        this.mCropStart.setText("00:00");
        this.mCropEnd.setText(TimeUtils.formatTime(this.mEndTime));
    }

    /** 裁剪起止时间变化的回调 */
    public interface Listener {
        void onUpdateTime(long start, long end);
    }
}
