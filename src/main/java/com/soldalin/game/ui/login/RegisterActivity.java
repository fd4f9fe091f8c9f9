/*
 * Registration screen that validates account, password and confirmation, then creates the account
 * on the server and reports it to the game engine as a login. The isChangeAccount flag from the
 * launch bundle is passed to DataManager.register and chooses between changeUserNativeCallback and
 * loginNativeCallback. A successful registration sets RESULT_OK, which makes LoginActivity, the
 * screen that starts this one for a result, close as well.
 */
package com.soldalin.game.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.soldalin.game.AppNative;
import com.soldalin.game.R;
import com.soldalin.game.manager.CocosManager;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.model.Response;
import com.soldalin.game.model.UserResponseData;
import com.soldalin.game.network.CSubscriber;
import com.soldalin.game.network.exception.ErrorThrowable;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.base.StatusBarValue;
import com.soldalin.game.util.BundleUtil;
import com.soldalin.game.util.PageUtil;
import com.soldalin.game.util.ToastUtil;
import com.soldalin.game.util.ValidateUtil;

/**
 * Description: 注册
 */

public class RegisterActivity extends BaseActivity {

    /**
     * Uses the same key that handleIntent reads; a missing key gives false.
     */
    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil.newInstance("isChangeAccount", isChangeAccount).build();
    }

    boolean isChangeAccount;

    @Override
    public void handleIntent(Bundle bundle) {
        isChangeAccount = bundle.getBoolean("isChangeAccount");
    }

    private EditText etAccount, etPassword, etConfirmPwd;

    @Override
    protected View getActivityContentView(ViewGroup rootView, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_register, rootView, false);
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void setListener() {
        clicks(R.id.ivBack).subscribe(o -> finish());
        clicks(R.id.tvRegister).subscribe(o -> register());
        // LoginAccountActivity is started here without a request code or bundle, so its result
        // does not come back to this screen.
        clicks(R.id.tvLogin).subscribe(o -> PageUtil.launchActivity(this, LoginAccountActivity.class));
    }

    private void register() {

        // Fields are trimmed before validation, so leading or trailing spaces never reach the
        // checks or the server.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String repeatPassword = etConfirmPwd.getText().toString().trim();

        // Each check returns true to abort. They run in order, so the first failing field stops
        // the rest, and the two passwords are compared only after the password itself passes.
        if (ValidateUtil.validateAccount(account)) return;
        if (ValidateUtil.validatePassword(password)) return;
        if (ValidateUtil.validateTwoPwd(password, repeatPassword)) return;

        showLoadingDialog();
        DataManager.register(isChangeAccount, account, password).compose(bindToLifecycle()).subscribe(new CSubscriber<Response<UserResponseData>>() {
            @Override
            public void onError(ErrorThrowable errorThrowable) {
                closeLoadingDialog();
                ToastUtil.showToast(errorThrowable);
            }

            @Override
            public void onSuccess(Response<UserResponseData> response) {
                closeLoadingDialog();
                try {
                    // RESULT_OK is set before the native callback is queued. An exception in this
                    // block is only printed, and finish is then skipped, so the screen stays open.
                    RegisterActivity.this.setResult(RESULT_OK);
                    CocosManager.getInstance().addCallback(() -> {
                        if (isChangeAccount) {
                            AppNative.changeUserNativeCallback(new Gson().toJson(response));
                        } else {
                            AppNative.loginNativeCallback(true, new Gson().toJson(response));
                        }
                    });
                    RegisterActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }
}
