package com.lannelin.gif.production.loginAndVip.ui;

import com.lannelin.gif.production.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayCallback implements OnRequestListener {

	final VipActivity owner; final String orderNo;
	WechatPayCallback(VipActivity vipActivity, String str) {
		owner = vipActivity;
		orderNo = str;
	}

	@Override public final void onCallback(int code, String message) {
		owner.runOnUiThread(new WechatPayResultTask(this, code, message));
	}
}
