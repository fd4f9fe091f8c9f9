/*
 * Login screen that puts every sign-in path behind an agreement checkbox and reports a successful
 * login to the game engine. Tapping the WeChat or QQ icon records the login type and then asks
 * SocialComponent for authorisation. The listener sends the returned code or token to the server
 * through DataManager.login and, on success, queues a native callback on CocosManager before
 * finishing with RESULT_OK. Account login and registration open separate screens for a result, and
 * onActivityResult closes this screen when either of them returns RESULT_OK.
 */
package com.soldalin.game.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.callback.ResultParams;
import com.soldalin.game.AppNative;
import com.soldalin.game.R;
import com.soldalin.game.app.Constant;
import com.soldalin.game.manager.CocosManager;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.Response;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.model.WebData;
import com.soldalin.game.network.CSubscriber;
import com.soldalin.game.network.exception.ErrorThrowable;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.base.StatusBarValue;
import com.soldalin.game.ui.dialog.RemindDialogBuild;
import com.soldalin.game.ui.web.WebActivity;
import com.soldalin.game.util.BundleUtil;
import com.soldalin.game.util.PageUtil;
import com.soldalin.game.util.ToastUtil;

/**
 * Description: 登录
 */

public class LoginActivity extends BaseActivity {

    /**
     * Request codes for the account-login and registration screens; onActivityResult checks
     * against them to decide whether a child result closes this screen.
     */
    private static int REQUEST_LOGIN = 0x101;
    private static int REQUEST_REGISTER = 0x102;

    private CheckBox cbAgreement;
    private TextView tvRegister, tvAgreement;
    private View vRegister;
    // 11 = WeChat, 12 = QQ
    private int loginType = 11;

    /**
     * Packs the flag under the same key that handleIntent reads; the two keys must stay identical
     * or the flag falls back to false.
     */
    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil.newInstance("isChangeAccount", isChangeAccount).build();
    }

    /**
     * When true the login replaces the current account: the server call receives it, and the
     * success path calls changeUserNativeCallback instead of loginNativeCallback.
     */
    boolean isChangeAccount;

    @Override
    public void handleIntent(Bundle bundle) {
        isChangeAccount = bundle.getBoolean("isChangeAccount");
    }

    @Override
    protected View getActivityContentView(ViewGroup rootView, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login, rootView, false);
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        cbAgreement = findViewById(R.id.cbAgreement);
        tvRegister = findViewById(R.id.tvRegister);
        vRegister = findViewById(R.id.vRegister);
        tvAgreement = findViewById(R.id.tvAgreement);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initAgreement();

        // The registration link and its divider show only when a cached user exists with an empty
        // account; with no cached user their visibility stays as the layout declares.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            tvRegister.setVisibility(TextUtils.isEmpty(userInfo.account) ? View.VISIBLE : View.GONE);
            vRegister.setVisibility(TextUtils.isEmpty(userInfo.account) ? View.VISIBLE : View.GONE);
        }
    }

    private void initAgreement() {
        String content1 = getString(R.string.login_agreement_one);
        String content2 = getString(R.string.login_agreement_two);
        String content3 = getString(R.string.login_agreement_three);
        String content4 = getString(R.string.login_agreement_four);

        // Cumulative end offsets of the four joined pieces; only the second (len1 to len2) and the
        // fourth (len3 to len4) become links. For example, pieces of length 5, 4, 3 and 4 give
        // link ranges 5–9 and 12–16.
        int len1 = content1.length();
        int len2 = len1 + content2.length();
        int len3 = len2 + content3.length();
        int len4 = len3 + content4.length();

        String textContent = new StringBuffer(content1)
                .append(content2)
                .append(content3)
                .append(content4)
                .toString();

        SpannableStringBuilder sp = new SpannableStringBuilder(textContent);
        // Opens the agreement page in WebActivity; updateDrawState skips super, so the span
        // applies neither an underline nor the default link colour, and the colour comes from the
        // ForegroundColorSpan below.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageUtil.launchActivity(LoginActivity.this, WebActivity.class, WebActivity.build(WebData.newInstance(Constant.AGREEMENT)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, len1, len2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        // Same handling for the privacy page, over the fourth piece.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageUtil.launchActivity(LoginActivity.this, WebActivity.class, WebActivity.build(WebData.newInstance(Constant.PRIVACY)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, len3, len4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        // Colours both link ranges, since the clickable spans set no colour of their own.
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_4E7BC0)), len1, len2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_4E7BC0)), len3, len4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);



        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(sp);
    }

    @Override
    protected void setListener() {
        clicks(R.id.ivClose).subscribe(o -> LoginActivity.this.finish());
        // loginType must be set before SocialComponent.login, because the asynchronous listener
        // later reads this field to tell the server which provider issued the credential.
        clicks(R.id.ivLoginWx).subscribe(o -> {
            if (isCheckAgreement()) return;
            loginType = 11;
            SocialComponent.getInstance().login(this, "wei_xin", "login_wx",  getResultListener());
        });
        clicks(R.id.ivLoginQQ).subscribe(o -> {
            if (isCheckAgreement()) return;
            loginType = 12;
            SocialComponent.getInstance().login(this, "qq", "login_qq",  getResultListener());
        });
        clicks(R.id.tvAccount).subscribe(o -> {
            if (isCheckAgreement()) return;
            // Started for a result so that its RESULT_OK reaches onActivityResult and closes this
            // screen too.
            PageUtil.launchActivity(this, LoginAccountActivity.class, LoginAccountActivity.build(isChangeAccount), REQUEST_LOGIN);
        });
        clicks(tvRegister).subscribe(o -> {
            if (isCheckAgreement()) return;
            PageUtil.launchActivity(this, RegisterActivity.class, RegisterActivity.build(isChangeAccount), REQUEST_REGISTER);
        });
    }

    private ResultListener getResultListener() {
        // Any result other than SUCCESS is only logged; no message is shown and loading never
        // starts.
        return resultParams -> {
            Log.i("--------------->", "getResultListener: " + resultParams.getMsg() + " , " + resultParams.getErrCode());
            // 100 = login authorized
            if (resultParams.getErrCode() == ResultParams.SUCCESS) {
                showLoadingDialog();
                String code = (String) resultParams.getMap().get("wx_login_code");
                String token = (String) resultParams.getMap().get("qq_login_token");
                // The code is preferred; when it is null or empty the token is sent instead,
                // together with the provider type and the change-account flag.
                DataManager.login(TextUtils.isEmpty(code) ? token : code, loginType, isChangeAccount).compose(bindToLifecycle()).subscribe(new CSubscriber<Response<Object>>() {
                    @Override
                    public void onError(ErrorThrowable errorThrowable) {
                        closeLoadingDialog();
                        ToastUtil.showToast(errorThrowable);
                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        closeLoadingDialog();
                        // The native notification is queued on CocosManager rather than called
                        // from this network callback, and the response is serialised to JSON with
                        // Gson before being handed over.
                        CocosManager.getInstance().addCallback(() -> {
                            if (isChangeAccount) {
                                AppNative.changeUserNativeCallback(new Gson().toJson(response));
                            } else {
                                AppNative.loginNativeCallback(true, new Gson().toJson(response));
                            }
                        });
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the account-login or registration screen closes this
        // screen and passes RESULT_OK on; a cancelled child leaves it open.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_LOGIN || requestCode == REQUEST_REGISTER)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns true when the box is unchecked, and callers treat that as stop. Confirming the
     * dialog only ticks the box and does not resume the tapped action, so the user must tap again.
     */
    private boolean isCheckAgreement() {
        if (!cbAgreement.isChecked()) {
            RemindDialogBuild.create(this)
                    .setContent(R.string.dialog_check_agreement)
                    .setCancel(R.string.dialog_no)
                    .setConfirm(R.string.dialog_yes)
                    .setOnConfirmListener(v -> cbAgreement.setChecked(true))
                    .buildDouble();
            return true;
        }
        return false;
    }

}
