/*
 * Logs in with an account and password, either as a plain login or as an account change, chosen by
 * the isChangeAccount extra that build() packs and handleIntent reads. Once ValidateUtil accepts
 * both fields, login() sends the mode flag to DataManager.login. On success, the whole response is
 * turned into JSON with Gson and passed, through CocosManager.addCallback, to
 * changeUserNativeCallback or loginNativeCallback, depending on the mode. An OK result from a
 * login or from RegisterActivity is forwarded to this activity's caller before it closes.
 */
package com.soldalin.game.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.soldalin.game.AppNative;
import com.soldalin.game.R;
import com.soldalin.game.manager.CocosManager;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.Response;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.network.CSubscriber;
import com.soldalin.game.network.exception.ErrorThrowable;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.base.StatusBarValue;
import com.soldalin.game.util.BundleUtil;
import com.soldalin.game.util.PageUtil;
import com.soldalin.game.util.ToastUtil;
import com.soldalin.game.util.ValidateUtil;

import cz.msebera.android.httpclient.util.TextUtils;

/**
 * 登录页面
 */
public class LoginAccountActivity extends BaseActivity {

    /**
     * onActivityResult matches this request code for RegisterActivity, and 0x101 is 257.
     */
    private static int REQUEST_REGISTER = 0x101;

    private EditText etAccount;
    private EditText etPassword;
    private ImageView ivRegister;

    /**
     * The key here must match the one that handleIntent reads.
     */
    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil.newInstance("isChangeAccount", isChangeAccount).build();
    }

    boolean isChangeAccount;

    @Override
    public void handleIntent(Bundle intent) {
       // Bundle.getBoolean returns false for a missing key, so without the extra the screen does a
       // plain login.
       this.isChangeAccount = intent.getBoolean("isChangeAccount");
    }

    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login_account, parent, false);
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
        ivRegister = findViewById(R.id.ivRegister);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        UserInfo info = UserManager.getInstance().getUserInfo();
        if(info!=null){
            // The register icon shows only when the cached user has no account. With no cached
            // user, it keeps its layout visibility.
            ivRegister.setVisibility(TextUtils.isEmpty(info.account)  ? View.VISIBLE : View.GONE);
        }

    }



    @Override
    protected void setListener() {
        clicks(R.id.ivBack).subscribe(o -> finish());
        clicks(R.id.ivLogin).subscribe(o -> {

            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // A true result from either check ends the click before login() runs.
            if (ValidateUtil.validateAccount(account)) {
                return;
            }

            if (ValidateUtil.validatePassword(password)) {
                return;
            }


            login(account,password);

        });

        // The current mode is forwarded through RegisterActivity.build, and the register screen is
        // started for a result.
        clicks(ivRegister).subscribe(o -> PageUtil.launchActivity(this,RegisterActivity.class,RegisterActivity.build(isChangeAccount),REQUEST_REGISTER));

    }

    private void login(String account,String password){
        showLoadingDialog();
        // The same isChangeAccount value goes to the request and to the native callback choice
        // below, so the two always agree.
        DataManager.login(account, password,isChangeAccount).compose(bindToLifecycle())
                .subscribe(new CSubscriber<Response<Object>>() {
                    @Override
                    public void onError(ErrorThrowable errorThrowable) {
                        closeLoadingDialog();
                        ToastUtil.showToast(errorThrowable);
                    }

                    @Override
                    public void onSuccess(Response<Object> responseData) {
                        closeLoadingDialog();

                        // The result is set before finish(), so the caller receives RESULT_OK.
                        setResult(Activity.RESULT_OK);

                        CocosManager.getInstance().addCallback(() -> {
                            // For example, with isChangeAccount true the JSON goes only to
                            // changeUserNativeCallback, and loginNativeCallback is not called.
                            if(isChangeAccount){
                                //修改账号
                                AppNative.changeUserNativeCallback(new Gson().toJson(responseData));
                            }else{
                                //登录返回
                                AppNative.loginNativeCallback(true,new Gson().toJson(responseData));
                            }
                        });

                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from registration is treated like a finished login, so RESULT_OK is passed
        // on and this screen closes too.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_REGISTER){
           setResult(Activity.RESULT_OK);
            finish();
        }

    }
}
