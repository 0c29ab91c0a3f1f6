/*
 * Receives the WeChat unified-order result and moves its handling onto the activity's UI thread
 * through WechatPayResultTask, carrying the order number along.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import com.lannelin.gif.production.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayCallback implements OnRequestListener {

	final VipActivity owner; final String orderNo;
	WechatPayCallback(VipActivity owner, String orderNo) {
		this.owner = owner;
		this.orderNo = orderNo;
	}

	@Override public final void onCallback(int code, String message) {
		owner.runOnUiThread(new WechatPayResultTask(this, code, message));
	}
}
