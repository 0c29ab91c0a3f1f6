/*
 * Runnable posted after a VIP-update reply with a code other than 200; it resends the update using
 * the activity and order number held by the success consumer.
 */
package com.lannelin.gif.production.loginAndVip.ui;

final class RetryUpdateVipTask implements Runnable {

	final VipUpdateSuccessConsumer consumer;

	RetryUpdateVipTask(VipUpdateSuccessConsumer vipUpdateSuccessConsumer) {
		consumer = vipUpdateSuccessConsumer;
	}

	@Override public final void run() {
		VipUpdateSuccessConsumer vipUpdateSuccessConsumer = consumer;
		VipActivity.requestUpdateVip(vipUpdateSuccessConsumer.owner, vipUpdateSuccessConsumer.orderNo);
	}
}
