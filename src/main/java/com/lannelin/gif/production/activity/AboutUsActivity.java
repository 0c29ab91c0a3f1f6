/*
 * About screen: init titles the top bar, wires its back button to onBackPressed and fills three
 * text views. They get a fixed version string, the customer service QQ from AppConstants and the
 * service hours text. Every view is fetched through findCachedView, which keeps findViewById
 * results in a map created on first use.
 */
package com.lannelin.gif.production.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.common.AppConstants;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    /**
     * 初始化数据信息
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void init() {
        // 头部
        ((QMUITopBarLayout) findCachedView(ResourceIds.topBarId)).setTitle("关于我们");
        ((QMUITopBarLayout) findCachedView(ResourceIds.topBarId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutUsActivity.this.onBackPressed();
            }
        });

        // 介绍
        final TextView appVersionText = (TextView) findCachedView(ResourceIds.appVersionTextId);
        // The version shown is the literal V1.1, not read from the installed package.
        appVersionText.setText("V1.1");

        // 客服QQ
        final TextView customerServiceText = (TextView) findCachedView(ResourceIds.customerServiceTextId);
        customerServiceText.setText("客服QQ: " + AppConstants.CUSTOMER_SERVICE_QQ);

        // 客服工作时间介绍
        final TextView serviceDescriptionText = (TextView) findCachedView(ResourceIds.serviceDescriptionTextId);
        serviceDescriptionText.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Keyed by boxed view id; stays null until the first lookup.
     */
    private HashMap viewCache;

    /**
     * 获取布局中的View
     *
     * @param id 布局控件id
     * @return 根据id对应的布局
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A missing view is stored as null, but get returns null again the next time, so lookups
        // for that id keep calling findViewById.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
