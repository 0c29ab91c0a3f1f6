/*
 * Handles the VIP-update reply. Code 200 takes the user from the reply, keeps the locally stored
 * password and finishes through notifyVipOpened. Any other code spends one unit of the shared
 * retryCount and reposts the request after one second via RetryUpdateVipTask. When no retries
 * remain, it marks the current local user as VIP with the selected tier and order, flags the open
 * as failed, and finishes the same way.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.loginAndVip.model.ApiModel;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.util.UserManager;
import com.lannelin.gif.production.util.VipTypeEncoder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class VipUpdateSuccessConsumer<T> implements Consumer<ApiModel> {

	final VipActivity owner; final String orderNo;
	VipUpdateSuccessConsumer(VipActivity owner, String orderNo) {
		this.owner = owner;
		this.orderNo = orderNo;
	}

	@Override public final void accept(ApiModel apiModel) {
		owner.hideLoading();
		final User user;
		if (apiModel.getCode() == 200) {
			user = apiModel.getObj();
			UserManager userManager = UserManager.getInstance();
			user.setPassword(userManager.getCurUser().getPassword());
		} else {
			if (VipActivity.getRetryCount(owner) > 0) {
				VipActivity vipActivity = owner;
				VipActivity.setRetryCount(vipActivity, VipActivity.getRetryCount(vipActivity) - 1);
				((QMUITopBarLayout) owner.getCachedView(R.id.topBarId)).postDelayed(new RetryUpdateVipTask(this), 1000);
				// Returning here keeps notifyVipOpened from running while a retry is pending.
				return;
			} else {
				owner.hideLoading();
				UserManager userManager = UserManager.getInstance();
				user = userManager.getCurUser();
				user.setIsVip(1);
				user.setVipType(VipTypeEncoder.encode(VipActivity.getCurVipType(owner)));
				user.setOrderNo(orderNo);
				user.setOpenVipFaild(true);
			}
		}
		VipActivity.notifyVipOpened(owner, user);
	}
}
