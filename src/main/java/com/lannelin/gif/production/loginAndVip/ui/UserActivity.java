/*
 * init sets up the top bar and the password button once. onResume refills the account and
 * membership lines on every return to the screen, e.g. after a password change.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import android.content.Intent;
import android.widget.TextView;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.util.UserManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * The signed-in account, its membership and the way to change the password.
 */
public final class UserActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBarId);
        topBar.setTitle("个人信息");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        findViewById(R.id.btn_change_password).setOnClickListener(v ->
                startActivity(new Intent(this, ChangePasswordActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = UserManager.getInstance().getCurUser();
        // With no signed-in user the screen closes instead of showing empty fields.
        if (user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_account)).setText("账号：" + ("1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName()));
        ((TextView) findViewById(R.id.tv_vip)).setText(UserManager.getInstance().isVip() ? "会员：已开通" : "会员：未开通");
    }
}
