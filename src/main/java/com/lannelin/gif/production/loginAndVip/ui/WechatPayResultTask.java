/*
 * Runs on the UI thread with a WeChat pay result: code 0 sends the order to the server through
 * requestUpdateVip, while any other code hides the loading overlay and shows the returned message
 * as an error tip on the top bar.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import com.lannelin.gif.production.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

final class WechatPayResultTask implements Runnable {

	final WechatPayCallback callback;

	final int code; final String message;
	WechatPayResultTask(WechatPayCallback wechatPayCallback, int resultCode, String resultMessage) {
		callback = wechatPayCallback;
		code = resultCode;
		message = resultMessage;
	}

	@Override public final void run() {
		if (code == 0) {
			WechatPayCallback wechatpayCallback = callback;
			VipActivity.requestUpdateVip(wechatpayCallback.owner, wechatpayCallback.orderNo);
		} else {
			callback.owner.hideLoading();
			VipActivity activity = callback.owner;
			VipActivity.callShowErrorTip(activity, (QMUITopBarLayout) activity.getCachedView(R.id.topBarId), message);
		}
	}
}
