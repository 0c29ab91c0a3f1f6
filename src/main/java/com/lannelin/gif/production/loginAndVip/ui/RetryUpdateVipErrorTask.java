/*
 * Runnable posted after a failed VIP-update request; it resends that request using the activity
 * and order number held by the error consumer.
 */
package com.lannelin.gif.production.loginAndVip.ui;

final class RetryUpdateVipErrorTask implements Runnable {

	final VipUpdateErrorConsumer consumer;

	RetryUpdateVipErrorTask(VipUpdateErrorConsumer vipUpdateErrorConsumer) {
		consumer = vipUpdateErrorConsumer;
	}

	@Override public final void run() {
		VipUpdateErrorConsumer vipUpdateErrorConsumer = consumer;
		VipActivity.requestUpdateVip(vipUpdateErrorConsumer.owner, vipUpdateErrorConsumer.orderNo);
	}
}
