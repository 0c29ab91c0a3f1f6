/*
 * Handles a failed VIP-update request. While the activity's shared retryCount is positive, it
 * decrements it and posts RetryUpdateVipErrorTask on the top bar one second later. Once the count
 * reaches zero, it marks the current local user as VIP with the selected tier and this order,
 * flags the open as failed, and finishes through notifyVipOpened.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.util.UserManager;
import com.lannelin.gif.production.util.VipTypeEncoder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class VipUpdateErrorConsumer<T> implements Consumer<Throwable> {

	final VipActivity owner; final String orderNo;
	VipUpdateErrorConsumer(VipActivity owner, String orderNo) {
		this.owner = owner;
		this.orderNo = orderNo;
	}

	@Override public final void accept(Throwable throwable) {
		owner.hideLoading();
		if (VipActivity.getRetryCount(owner) > 0) {
			VipActivity vipActivity = owner;
			VipActivity.setRetryCount(vipActivity, VipActivity.getRetryCount(vipActivity) - 1);
			((QMUITopBarLayout) owner.getCachedView(R.id.topBarId)).postDelayed(new RetryUpdateVipErrorTask(this), 1000);
		} else {
			owner.hideLoading();
			UserManager userManager = UserManager.getInstance();
			User user = userManager.getCurUser();
			user.setIsVip(1);
			user.setVipType(VipTypeEncoder.encode(VipActivity.getCurVipType(owner)));
			user.setOrderNo(orderNo);
			user.setOpenVipFaild(true);
			VipActivity.notifyVipOpened(owner, user);
		}
	}
}
