/*
 * Screen that sells three VIP tiers: it loads their prices from the server, lets the user pick a
 * tier, runs a payment, then reports the paid order so the account is upgraded. init hides the
 * WeChat option and calls loadVipList, whose reply fills vipList and the price cards, while
 * vipBtnClick keeps curVipType in step with the selected card. After a successful payment,
 * submitUpdateVip posts the order and hands the reply to VipUpdateSuccessConsumer or
 * VipUpdateErrorConsumer. Those consumers share retryCount through the static accessors, and every
 * path ends in onVipOpened. All views are found through getCachedView, which the helper classes
 * also call.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelin.gif.production.App;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ads.AdSettings;
import com.lannelin.gif.production.activity.PrivacyActivity;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.util.UserManager;
import com.lannelin.gif.production.util.VipTypeEncoder;
import com.lannelin.gif.production.crypto.AlipayParamsBuilder;
import com.lannelin.gif.production.crypto.AlipayResultCallback;
import com.lannelin.gif.production.util.crypto.task.AlipayTask;
import com.lannelin.gif.production.loginAndVip.model.ApiModel;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.loginAndVip.model.VipConfigModel;
import com.lannelin.gif.production.loginAndVip.model.VipGoodsModel;
import com.lannelin.gif.production.loginAndVip.wechatpay.WechatModel;
import com.lannelin.gif.production.loginAndVip.wechatpay.WechatPayTools;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipActivity extends BaseActivity {

	/**
	 * Goods from the price query, in server order; getCurPrice and refreshPriceViews match entries
	 * to cards by product name, and loadVipList only shows prices when this holds exactly three
	 * entries.
	 */
	private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
	/**
	 * Remaining automatic resends of the update request, shared by both reply consumers; starting
	 * at 3, a failing update is sent at most four times before the local fallback runs.
	 */
	private int retryCount = 3;
	/**
	 * Name of the selected tier; it must equal a server product name for getCurPrice to find a
	 * price, and it picks the card name used in the order subject and the tier sent to the server.
	 */
	private String curVipType;
	/**
	 * Decides between startWechatPay and startAliPay when the buy button is pressed.
	 */
	private boolean useWechatPay = true;

	/**
	 * These static accessors let the consumer and task classes in this package reach this
	 * activity's private fields and methods.
	 */
	public static String getCurVipType(VipActivity activity) {
		return activity.curVipType;
	}

	public static int getRetryCount(VipActivity activity) {
		return activity.retryCount;
	}

	public static void requestUpdateVip(VipActivity activity, String orderNo) {
		activity.submitUpdateVip(orderNo);
	}

	public static void setRetryCount(VipActivity activity, int retryCount) {
		activity.retryCount = retryCount;
	}

	public static void callShowErrorTip(VipActivity activity, View view, String message) {
		activity.showErrorTip(view, message);
	}

	public static void notifyVipOpened(VipActivity activity, User user) {
		activity.onVipOpened(user);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login_activity_vip;
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void init() {
		((QMUITopBarLayout) getCachedView(R.id.topBarId)).setBackgroundAlpha(0);
		// Adds a white back button to the transparent top bar that just closes the screen.
		ImageButton imageButton = ((QMUITopBarLayout) getCachedView(R.id.topBarId))
				.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image);
		imageButton.setColorFilter(Color.WHITE);
		imageButton.setOnClickListener(v -> finish());
		// The first card starts selected, in step with vipLayout1's selected state, so
		// refreshPriceViews can label the buy button before any tap.
		curVipType = "永久会员";
		((LinearLayout) getCachedView(R.id.vipLayout1)).setSelected(true);
		TextView originalPrice1 = (TextView) getCachedView(R.id.originalPrice1);
		// Strike-through marks each original price as crossed out beside the current price.
		originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		TextView originalPrice2 = (TextView) getCachedView(R.id.originalPrice2);
		originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		TextView originalPrice3 = (TextView) getCachedView(R.id.originalPrice3);
		originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// Only Alipay is offered; the payment switches are locked
		((ImageView) getCachedView(R.id.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
		((ImageView) getCachedView(R.id.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
		((ImageView) getCachedView(R.id.payWechat)).setVisibility(View.GONE);
		((ImageView) getCachedView(R.id.payAli)).setVisibility(View.VISIBLE);
		// With this false and the WeChat icon hidden and disabled, the buy button always leads to
		// startAliPay.
		useWechatPay = false;
		((ImageView) getCachedView(R.id.payWechat)).setEnabled(false);
		((ImageView) getCachedView(R.id.payAli)).setEnabled(false);
		// The buy button has no server price until this query returns.
		loadVipList();
	}

	@SuppressLint("SetTextI18n")
	public void vipBtnClick(View view) {
		// One click handler serves every control; View.equals is identity, so each branch fires
		// only for that exact cached view.
		if (view.equals((ImageView) getCachedView(R.id.payAli))) {
			useWechatPay = false;
			((ImageView) getCachedView(R.id.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
			((ImageView) getCachedView(R.id.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
		} else if (view.equals((ImageView) getCachedView(R.id.payWechat))) {
			useWechatPay = true;
			((ImageView) getCachedView(R.id.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
			((ImageView) getCachedView(R.id.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
		} else if (view.equals((LinearLayout) getCachedView(R.id.vipLayout1))) {
			// Choosing a card sets curVipType, relabels the buy button from that card's price
			// text, and updates the selected state and background of all three cards.
			curVipType = "永久会员";
			((TextView) getCachedView(R.id.openVip)).setText(((TextView) getCachedView(R.id.price1)).getText() + "  开通VIP");
			((LinearLayout) getCachedView(R.id.vipLayout1)).setSelected(true);
			((LinearLayout) getCachedView(R.id.vipLayout2)).setSelected(false);
			((LinearLayout) getCachedView(R.id.vipLayout3)).setSelected(false);
			((LinearLayout) getCachedView(R.id.vipLayout1))
					.setBackgroundResource(R.mipmap.login_vip_price_check1);
			((LinearLayout) getCachedView(R.id.vipLayout2))
					.setBackgroundResource(R.mipmap.login_vip_price_normal);
			((LinearLayout) getCachedView(R.id.vipLayout3))
					.setBackgroundResource(R.mipmap.login_vip_price_normal);
		} else if (view.equals((LinearLayout) getCachedView(R.id.vipLayout2))) {
			curVipType = "年度会员";
			((TextView) getCachedView(R.id.openVip)).setText(((TextView) getCachedView(R.id.price2)).getText() + "  开通VIP");
			((LinearLayout) getCachedView(R.id.vipLayout1)).setSelected(false);
			((LinearLayout) getCachedView(R.id.vipLayout2)).setSelected(true);
			((LinearLayout) getCachedView(R.id.vipLayout3)).setSelected(false);
			((LinearLayout) getCachedView(R.id.vipLayout1))
					.setBackgroundResource(R.mipmap.login_vip_price_normal1);
			((LinearLayout) getCachedView(R.id.vipLayout2))
					.setBackgroundResource(R.mipmap.login_vip_price_check);
			((LinearLayout) getCachedView(R.id.vipLayout3))
					.setBackgroundResource(R.mipmap.login_vip_price_normal);
		} else if (view.equals((LinearLayout) getCachedView(R.id.vipLayout3))) {
			curVipType = "月度会员";
			((TextView) getCachedView(R.id.openVip)).setText(((TextView) getCachedView(R.id.price3)).getText() + "  开通VIP");
			((LinearLayout) getCachedView(R.id.vipLayout1)).setSelected(false);
			((LinearLayout) getCachedView(R.id.vipLayout2)).setSelected(false);
			((LinearLayout) getCachedView(R.id.vipLayout3)).setSelected(true);
			((LinearLayout) getCachedView(R.id.vipLayout1))
					.setBackgroundResource(R.mipmap.login_vip_price_normal1);
			((LinearLayout) getCachedView(R.id.vipLayout2))
					.setBackgroundResource(R.mipmap.login_vip_price_normal);
			((LinearLayout) getCachedView(R.id.vipLayout3))
					.setBackgroundResource(R.mipmap.login_vip_price_check);
		} else if (view.equals((TextView) getCachedView(R.id.openVip))) {
			UserManager userManager = UserManager.getInstance();
			// An existing VIP is stopped here, before any order number is made.
			if (userManager.isVip()) {
				showNormalTip(((QMUITopBarLayout) getCachedView(R.id.topBarId)), "您已经是会员了");
				return;
			}
			// getCurPrice returns "0" when no entry matches, so this empty check only catches an
			// empty price string from the server.
			String curPrice = getCurPrice();
			if (TextUtils.isEmpty(curPrice)) {
				showErrorTip(((QMUITopBarLayout) getCachedView(R.id.topBarId)), "会员数据加载失败");
			} else {
				if (useWechatPay) {
					// WeChat gets the price times 100 and Alipay the plain value: "30" becomes
					// 3000 for WeChat and 30 for Alipay. Integer.parseInt throws
					// NumberFormatException on any price that is not a whole number.
					startWechatPay(Integer.parseInt(curPrice) * 100);
				} else {
					startAliPay(Integer.parseInt(curPrice));
				}
			}
		} else if (view.equals((TextView) getCachedView(R.id.privacy))) {
			PrivacyActivity.launcher.launch(this, 2);
		} else if (view.equals((ImageView) getCachedView(R.id.back))) {
			// Opens VipFeedbackActivity with no extras.
			org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, VipFeedbackActivity.class, new Pair[0]);
		}
	}

	/**
	 * Linear search of vipList for the entry named like curVipType; with duplicate names the first
	 * one wins.
	 */
	private String getCurPrice() {
		int size = vipList.size();
		for (int i = 0; i < size; i++) {
			VipGoodsModel goodsModel = vipList.get(i);
			if (curVipType.equals(goodsModel.getProductName())) {
				return goodsModel.getProductPrice();
			}
		}
		return "0";
	}

	/**
	 * Fetches tier prices. Success needs code 200, a non-empty list and exactly three entries
	 * after adding; every other outcome, including a network error, opens the blocking reload
	 * dialog.
	 */
	private void loadVipList() {
		showLoading("请稍后...");
		RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
		request.add("key", "YOUR_APP_ID");
		request.asClass(VipConfigModel.class).to(RxLife.asOnMain(this)).subscribe(new Consumer<VipConfigModel>() {
			@Override
			public void accept(VipConfigModel vipConfigModel) {
				if (vipConfigModel.getCode() == 200) {
					Collection<? extends VipGoodsModel> goodsList = vipConfigModel.getObj();
					if (!goodsList.isEmpty()) {
						// Entries are appended to whatever vipList already holds, so the size
						// check below counts entries from earlier loads too.
						vipList.addAll(goodsList);
						if (vipList.size() == 3) {
							refreshPriceViews();
						} else {
							showLoadFailedDialog();
						}
					} else {
						showLoadFailedDialog();
					}
				} else {
					showLoadFailedDialog();
				}
				hideLoading();
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				hideLoading();
				showLoadFailedDialog();
			}
		});
	}

	/**
	 * Fills each card from the entry whose product name matches that card's tier; entries with a
	 * null or unknown name are skipped, so a card with no match keeps its layout text.
	 */
	private void refreshPriceViews() {
		int size = vipList.size();
		for (int i = 0; i < size; i++) {
			VipGoodsModel goodsModel = vipList.get(i);
			String productName = goodsModel.getProductName();
			if (productName == null) continue;
			switch (productName) {
			case "永久会员": {
				((TextView) getCachedView(R.id.name1)).setText(goodsModel.getProductName());
				((TextView) getCachedView(R.id.price1)).setText("¥" + goodsModel.getProductPrice());
				((TextView) getCachedView(R.id.originalPrice1)).setText("¥" + goodsModel.getProductOriginalPrice());
				break;
			}
			case "年度会员": {
				((TextView) getCachedView(R.id.name2)).setText(goodsModel.getProductName());
				((TextView) getCachedView(R.id.price2)).setText("¥" + goodsModel.getProductPrice());
				((TextView) getCachedView(R.id.originalPrice2)).setText("¥" + goodsModel.getProductOriginalPrice());
				break;
			}
			case "月度会员": {
				((TextView) getCachedView(R.id.name3)).setText(goodsModel.getProductName());
				((TextView) getCachedView(R.id.price3)).setText("¥" + goodsModel.getProductPrice());
				((TextView) getCachedView(R.id.originalPrice3)).setText("¥" + goodsModel.getProductOriginalPrice());
				break;
			}
			}
		}
		// Then labels the buy button from the selected card's freshly set price text, e.g. "¥30"
		// followed by the button wording.
		switch (curVipType) {
		case "永久会员": {
			((TextView) getCachedView(R.id.openVip)).setText(((TextView) getCachedView(R.id.price1)).getText() + "  开通VIP");
			break;
		}
		case "年度会员": {
			((TextView) getCachedView(R.id.openVip)).setText(((TextView) getCachedView(R.id.price2)).getText() + "  开通VIP");
			break;
		}
		case "月度会员": {
			((TextView) getCachedView(R.id.openVip)).setText(((TextView) getCachedView(R.id.price3)).getText() + "  开通VIP");
			break;
		}
		}
	}

	private String createOrderNo() {
		// Math.random() lies in [0,1), so the factor lies in [1,10) and the cast gives 1000 to
		// 9999; e.g. 0.5 gives 5.5 * 1000 = 5500.
		int randomPart = (int) ((Math.random() * 9 + 1) * 1000);
		// Order number is the current epoch milliseconds, the four-digit part and the channel
		// string, joined by underscores; every retry of the server update reuses it.
		return System.currentTimeMillis() + "_" + randomPart + "_" + getString(R.string.channel);
	}

	private void startAliPay(final int price) {
		final String orderNo = createOrderNo();
		if (TextUtils.isEmpty(orderNo)) {
			finish();
			Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// Order subject is the app name plus "-" and the selected card's name; a curVipType
		// outside the three tiers leaves just the app name.
		String subject = getString(R.string.app_name);
		if (curVipType.equals("永久会员")) {
			subject = subject + "-" + ((TextView) getCachedView(R.id.name1)).getText().toString();
		} else if (curVipType.equals("年度会员")) {
			subject = subject + "-" + ((TextView) getCachedView(R.id.name2)).getText().toString();
		} else if (curVipType.equals("月度会员")) {
			subject = subject + "-" + ((TextView) getCachedView(R.id.name3)).getText().toString();
		}
		// Builds the Alipay parameters for this package, price, subject and order, then appends
		// the signature computed over the same map, joined by "&".
		Map paramMap = AlipayParamsBuilder.buildParamMap("YOUR_ALIPAY_APP_ID", true,
				App.getContext().getPackageName(), String.valueOf(price), subject, orderNo);
		String orderInfo = AlipayParamsBuilder.buildParams(paramMap) + "&"
				+ AlipayParamsBuilder.sign(paramMap, "YOUR_ALIPAY_PRIVATE_KEY", true);
		showLoading("正在支付，请稍后...");
		final AlipayTask alipayTask = new AlipayTask(VipActivity.this);
		alipayTask.setOrderInfo(orderInfo);
		alipayTask.setCallback(new AlipayResultCallback() {
			@Override
			public void onResult(String resultStatus, String result, String memo) {
				// Only status 9000 moves on to the server update, and the loading overlay stays up
				// until that reply; 6001 shows the cancel tip, any other status the failure tip.
				if (resultStatus.equals("9000")) {
					submitUpdateVip(orderNo);
				} else {
					if (resultStatus.equals("6001")) {
						hideLoading();
						showErrorTip(((QMUITopBarLayout) getCachedView(R.id.topBarId)), "支付取消");
					} else {
						hideLoading();
						showErrorTip(((QMUITopBarLayout) getCachedView(R.id.topBarId)), "支付失败");
					}
				}
			}
		});
		alipayTask.setShowLoading(true);
		alipayTask.pay();
	}

	private void startWechatPay(int price) {
		final String orderNo = createOrderNo();
		if (TextUtils.isEmpty(orderNo)) {
			Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		WechatModel model = null;
		// Description is the card name, "-" and the app name; a curVipType outside the three tiers
		// leaves model null and the screen closes below.
		switch (curVipType) {
		case "永久会员":
			model = new WechatModel(orderNo,
					String.valueOf(price),
					((TextView) getCachedView(R.id.name1)).getText() + "-" + getString(R.string.app_name),
					getAppPackageName(),
					"https://www.baidu.com/");
			break;
		case "年度会员":
			model = new WechatModel(orderNo,
					String.valueOf(price),
					((TextView) getCachedView(R.id.name2)).getText() + "-" + getString(R.string.app_name),
					getAppPackageName(),
					"https://www.baidu.com/");
			break;
		case "月度会员":
			model = new WechatModel(orderNo,
					String.valueOf(price),
					((TextView) getCachedView(R.id.name3)).getText() + "-" + getString(R.string.app_name),
					getAppPackageName(),
					"https://www.baidu.com/");
			break;
		default:
			break;
		}
		if (model == null) {
			Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		showLoading("正在支付，请稍后...");
		// Refills the retry budget so the server update after this payment can be resent three
		// times.
		retryCount = 3;
		// WechatPayCallback moves the result onto the UI thread and, on code 0, calls
		// submitUpdateVip with this orderNo.
		WechatPayTools.wechatPayUnifyOrder(
				this,
				"",
				"",
				"",
				model,
				new WechatPayCallback(this, orderNo)
		);
	}

	/**
	 * Reads the package name back through PackageManager; any failure is printed and yields null,
	 * which then goes into the WeChat model.
	 */
	private String getAppPackageName() {
		try {
			PackageManager packageManager = App.getContext().getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(App.getContext().getPackageName(), 0);
			return packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reports the paid order with the current user's credentials, the encoded tier and the order
	 * number; both consumers keep orderNo, so their retries resend the same order.
	 */
	private void submitUpdateVip(final String orderNo) {
		RxHttpFormParam request = RxHttp.postForm("api/updateVip");
		request.add("appid", "YOUR_APP_ID");
		UserManager userManager = UserManager.getInstance();
		request.add("username", userManager.getCurUser().getUsername());
		request.add("psw", userManager.getCurUser().getPassword());
		request.add("vipType", VipTypeEncoder.encode(curVipType));
		request.add("orderNo", orderNo);
		// RxLife.asOnMain delivers the reply on the main thread and ties the subscription to this
		// activity's lifecycle.
		request.asClass(ApiModel.class).to(RxLife.asOnMain(this))
				.subscribe(new VipUpdateSuccessConsumer<>(this, orderNo), new VipUpdateErrorConsumer<>(this, orderNo));
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose: exit closes the screen, retry
	 * dismisses it and calls loadVipList again.
	 */
	private void showLoadFailedDialog() {
		com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this);
		builder.setTitle("提示");
		builder.setMessage("会员数据加载失败");
		builder.setCancelable(false);
		builder.addAction("退出", (dialog, index) -> {
			dialog.dismiss();
			finish();
		});
		builder.addAction(0, "重试", 0,
				(dialog, index) -> {
					dialog.dismiss();
					loadVipList();
				});
		builder.create(R.style.QMUI_Dialog)
				.show();
	}

	/**
	 * Last step of every purchase path, including the fallback after retries run out: saves the
	 * user, turns off ads through the static flag, returns RESULT_OK and closes.
	 */
	private void onVipOpened(User user) {
		Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
		UserManager.getInstance().saveUser(user);
		AdSettings.adEnabled = false;
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Lazily built map from view id to View, filled by getCachedView.
	 */
	private HashMap viewCache;

	/**
	 * Each view is found once and then reused; a null result is stored too, but because get then
	 * returns null, findViewById runs again on the next call.
	 */
	public View getCachedView(int resourceId) {
		if (viewCache == null) {
			viewCache = new HashMap();
		}
		View v = (View) viewCache.get(resourceId);
		if (v == null) {
			v = findViewById(resourceId);
			viewCache.put(resourceId, v);
		}
		return v;
	}
}
