/*
 * A dialog that cannot be cancelled and offers a non-VIP user three choices: buy membership, watch
 * an ad (unless hideAd is set), or close. showIfNotVip shows it only for non-VIP users and
 * otherwise calls onAlreadyVip right away. The ad button notifies onAdClosed, records the time in
 * AdActivity.lastFullScreenAdTime and dismisses. The buy button opens VipActivity or registration
 * depending on login, then dismisses.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ads.AdActivity;
import com.lannelin.gif.production.util.UserManager;

/**
 * 会员提示
 */
public class VipPromptDialog extends Dialog {
    /**
     * onShowAdClick checks this for null before calling it.
     */
    public VipDialogListener listener;
    private ImageView buyButton;
    private ImageView showAdButton;
    private ImageView closeButton;

    // 是否隐藏看广告入口
    private final boolean hideAd;

    /**
     * hideAd is stored here and read later by initViews during onCreate.
     */
    public VipPromptDialog(@NonNull Context context, VipDialogListener listener, boolean hideAd) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.hideAd = hideAd;
    }

    public static void showIfNotVip(Context context, VipDialogListener listener, boolean hideAd) {
        if (!UserManager.getInstance().isVip()) {
            new VipPromptDialog(context, listener, hideAd).show();
        } else {
            listener.onAlreadyVip();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        // With both set to false, outside taps and the back key do not close the dialog, so only
        // its own buttons dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The views must be found before listeners are bound, because bindClickListeners uses
        // these fields.
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        buyButton = findViewById(R.id.buy);
        showAdButton = findViewById(R.id.showAd);
        closeButton = findViewById(R.id.close);

        // A GONE button still gets a listener but cannot be tapped.
        showAdButton.setVisibility(hideAd ? View.GONE : View.VISIBLE);
    }

    private void bindClickListeners() {
        showAdButton.setOnClickListener(this::onShowAdClick);
        buyButton.setOnClickListener(this::onBuyClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onShowAdClick(View v) {
        if (null != listener) {
            // The listener is notified and the time is stamped when the button is tapped, before
            // the dialog is dismissed.
            listener.onAdClosed();
        }

        AdActivity.lastFullScreenAdTime = System.currentTimeMillis();// 记录点击看广告的时间
        dismiss();
    }

    private void onBuyClick(View v) {
        // A logged-in user goes to VipActivity; otherwise registration opens with true. The dialog
        // is dismissed in both cases.
        if (UserManager.getInstance().isLoggedIn()) {
            getContext().startActivity(new Intent(getContext(), VipActivity.class));
        } else {
            RegisterActivity.launchRegister(getContext(), true);
        }

        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }
}
