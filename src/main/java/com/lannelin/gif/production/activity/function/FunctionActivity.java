/*
 * Base for feature screens that reads the input file path from the launching Intent under "Path"
 * and returns a result path under the same key. It also builds a top bar with a title, a cancel
 * button that finishes the screen and a confirm button that runs a caller-supplied action. When
 * AdActivity calls onProceed after its ad gate, it posts onContentReady through the top bar, so
 * setupTopBar has to run before that point.
 */
package com.lannelin.gif.production.activity.function;

import android.content.Intent;
import android.view.View;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ads.AdActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 功能页基类。
 * <p>集中处理：内容页就绪回调、通用顶部栏初始化（标题/取消/确认）以及从 Intent 读取输入文件路径。</p>
 */
public abstract class FunctionActivity extends AdActivity {

    /**
     * Filled by loadPathFromIntent; it holds the empty string rather than null when the extra is
     * absent.
     */
    protected String path;
    private QMUITopBarLayout topBar;

    protected final String getPath() {
        return this.path;
    }

    /** 广告流程结束后，由顶部栏投递执行的回调。 */
    public abstract void onContentReady();

    /**
     * Posting through the top bar's message queue runs onContentReady after the UI work already
     * queued; if setupTopBar was never called, topBar is null and the callback is skipped without
     * notice.
     */
    @Override
    protected void onProceed() {
        super.onProceed();
        QMUITopBarLayout qMUITopBarLayout = this.topBar;
        if (qMUITopBarLayout != null) {
            qMUITopBarLayout.post(new Runnable() {
                @Override
                public final void run() {
                    FunctionActivity.this.onContentReady();
                }
            });
        }
    }

    public final void setupTopBar(QMUITopBarLayout topBar, String title, Function0<Unit> sureEvent) {
        this.topBar = topBar;
        topBar.setTitle(title);
        topBar.addLeftImageButton(R.mipmap.ic_edit_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FunctionActivity.this.finish();
            }
        });
        topBar.addRightImageButton(R.mipmap.ic_edit_sure, R.id.top_bar_right_image).setOnClickListener(new SureClickListener(sureEvent));
    }

    /**
     * Returns the path under the same "Path" key that loadPathFromIntent reads, with
     * RESULT_OK. Closes the activity.
     */
    protected final void setResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("Path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns true when the path is empty and the activity has already been finished, so a caller
     * should stop its setup. For example, a missing extra gives "" and true, while "a.gif" gives
     * false and leaves the activity running.
     */
    protected final boolean loadPathFromIntent() {
        String stringExtra = getIntent().getStringExtra("Path");
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.path = stringExtra;
        if (stringExtra.length() != 0) {
            return false;
        }
        finish();
        return true;
    }
}
