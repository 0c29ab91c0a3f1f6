/*
 * Feedback screen whose init titles the top bar and makes its back button finish the activity. The
 * feedback text view shows a long thank-you toast and then finishes. Views come from
 * findCachedView, the same lazily filled id-to-view cache as in AboutUsActivity.
 */
package com.lannelin.gif.production.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    // 获取布局中的View，并缓存
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // Null results are stored but never count as hits, so missing ids are looked up again on
        // each call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void init() {

        ((QMUITopBarLayout) findCachedView(ResourceIds.topBarId)).setTitle("给点建议");

        ((QMUITopBarLayout) findCachedView(ResourceIds.topBarId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Finishes directly, unlike AboutUsActivity, whose back button goes through
                // onBackPressed.
                FeedbackActivity.this.finish();
            }
        });

        ((TextView) findCachedView(ResourceIds.feedbackButtonId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }
}
