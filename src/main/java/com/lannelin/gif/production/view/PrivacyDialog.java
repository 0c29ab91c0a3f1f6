/*
 * A consent dialog shown until the user accepts it. showPrivacy reads the "first" flag in the
 * "LuckyPrivacy" preferences and only shows the dialog while that flag is still true; accepting
 * writes false, so later calls return false and show nothing. The message carries two tappable,
 * coloured ranges that open PrivacyActivity with index 0 or 1. Each button tells the listener and
 * then dismisses; back and outside taps are disabled, so the buttons are the only way out.
 */
package com.lannelin.gif.production.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.activity.PrivacyActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class PrivacyDialog extends Dialog {

    /**
     * Must be non-null: both button handlers call it without a check.
     */
    public OnClickBottomListener onClickBottomListener;
    private TextView messageTv;
    private TextView negativeBn;
    private QMUIAlphaImageButton positiveBn;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public PrivacyDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    private void onPositiveButtonClicked(View view) {
        // The flag is written before the listener runs, and apply updates the in-memory
        // preferences at once, so a showPrivacy call made from the callback already sees false.
        getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
        onClickBottomListener.onPositiveClick();
        dismiss();
    }

    private void onNegativeButtonClicked(View view) {
        // Declining leaves the flag as it is, so the next showPrivacy call shows the dialog again.
        this.onClickBottomListener.onNegativeClick();
        dismiss();
    }

    private void initEvent() {
        this.positiveBn.setOnClickListener(view -> onPositiveButtonClicked(view));
        this.negativeBn.setOnClickListener(view -> onNegativeButtonClicked(view));
    }

    private void initView() {
        this.negativeBn = findViewById(R.id.negtive);
        this.positiveBn = findViewById(R.id.positive);
        this.messageTv = findViewById(R.id.message);
    }

    private void refreshView() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("请您先阅读并了解《隐私政策》和《用户协议》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意并继续”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.launch(PrivacyDialog.this.getContext(), 0);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.launch(PrivacyDialog.this.getContext(), 1);
            }
        };
        // Offsets index into the fixed text above: 9–13 and 16–20 are the two bracketed titles.
        // Editing the text means moving these and the colour offsets below.
        spannableStringBuilder.setSpan(clickableSpan1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.messageTv.setText(spannableStringBuilder);
        // Two separate span objects are needed because one span instance can only be attached to a
        // single range.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6295FF"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#6295FF"));
        spannableStringBuilder.setSpan(foregroundColorSpan2, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the two ClickableSpan ranges would be coloured but would not
        // respond to taps.
        this.messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        this.messageTv.setText(spannableStringBuilder);
    }

    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        // The default of true makes a first run, with nothing stored yet, count as not yet
        // accepted.
        boolean notAccepted = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);
        if (notAccepted) {
            new PrivacyDialog(context, onClickBottomListener).show();
        }
        // Tells the caller whether the dialog was shown: on false it can go on at once, on true it
        // should wait for the listener.
        return notAccepted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(false);
        // With cancel disabled as well as outside taps, the back key cannot close the dialog
        // either.
        setCancelable(false);
        // Views must be bound first, because refreshView and initEvent both use the fields set
        // here.
        initView();
        refreshView();
        initEvent();
    }

    @Override
    public void show() {
        super.show();
        // The first show runs onCreate inside super.show, which already built the text, so the
        // text is built twice then; later shows of the same instance rebuild it once.
        refreshView();
    }
}
