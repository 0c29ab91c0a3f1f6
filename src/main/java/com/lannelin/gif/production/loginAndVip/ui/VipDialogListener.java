/*
 * Callbacks through which the VIP prompt reports existing membership or an ad choice.
 */
package com.lannelin.gif.production.loginAndVip.ui;

public interface VipDialogListener {
    // 已经是会员了
    void onAlreadyVip();

    void onAdClosed();
}
