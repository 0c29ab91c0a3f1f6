/*
 * Template for screens: onCreate runs its steps in a fixed order. Subclasses fill in getLayoutId
 * and init, and may override onStartLoad, isStatusTextDark and doOnBackPressed. The loading dialog
 * is kept in one field, so at most one is open. onDestroy undoes what onCreate set up: the dialog,
 * the EventBus registration and the view binding.
 */
package com.lannelin.gif.production.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout, binds views, registers with EventBus when the screen has
 * {@link Subscribe} methods, runs {@link #init()} once and offers loading and tip dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Both refer to this screen, for use by subclasses and lambdas.
     */
    protected BaseActivity activity;
    protected Context context;
    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView so the views exist, and must come before init so init
        // can use the bound fields.
        unbinder = ButterKnife.bind(this);
        initStatusBar();
        // EventBus.register throws for a class without @Subscribe methods, so registration happens
        // only when such a method is found.
        if (hasSubscribeMethods()) {
            EventBus.getDefault().register(this);
        }
        // init runs after binding and registration, and onStartLoad runs after init.
        init();
        onStartLoad();
    }

    /**
     * Runs once after init; screens that load their data at start override it.
     */
    protected void onStartLoad() {
    }

    protected boolean isStatusTextDark() {
        return false;
    }

    protected void initStatusBar() {
        // true selects QMUI's light mode, i.e. dark status text; the default is light text.
        if (isStatusTextDark()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
    }

    private boolean hasSubscribeMethods() {
        // Walks from the runtime class up to, but not including, BaseActivity; getDeclaredMethods
        // also sees private methods.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Routed through doOnBackPressed so a screen can intercept back and still fall back to the
        // default.
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String message) {
        // Closes any open loading dialog first, so only one exists.
        hideLoading();
        // create(false) makes the dialog not cancelable, so only hideLoading closes it.
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View view, String message) {
        showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_NOTHING, message);
    }

    public void showNormalTip(View view, String message) {
        showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_INFO, message);
    }

    public void showErrorTip(View view, String message) {
        showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_FAIL, message);
    }

    /**
     * The tip closes itself after 1.5 s, timed on the view it is shown for.
     */
    private void showTipDialog(View view, int iconType, String message) {
        // No tip is shown on a finishing screen.
        if (isFinishing()) {
            return;
        }
        QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        dialog.show();
        view.postDelayed(dialog::dismiss, 1500L);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        // Unregisters only when onCreate registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
