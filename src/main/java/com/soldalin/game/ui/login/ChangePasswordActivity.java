/*
 * Sets a password for the cached user. initData shows the uuid. When the user already has an
 * account name, it locks the account field to that name; otherwise the field stays editable, so an
 * account can be entered along with the password. On tvModify, the account, the password and the
 * confirmation are checked by ValidateUtil in that order. DataManager.accountPassword is called
 * only when none of the checks stops the click.
 */
package com.soldalin.game.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.game.R;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.Response;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.network.CSubscriber;
import com.soldalin.game.network.exception.ErrorThrowable;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.base.StatusBarValue;
import com.soldalin.game.util.ToastUtil;
import com.soldalin.game.util.ValidateUtil;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText etAccount;
    private EditText etPassword;
    private EditText etConfirmPwd;
    private TextView tvUId;


    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_password, parent, false);
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        etPassword = findViewById(R.id.etPassword);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
        tvUId = findViewById(R.id.tvUId);
        etAccount = findViewById(R.id.etAccount);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserInfo info = UserManager.getInstance().getUserInfo();
        if(info!=null){
            tvUId.setText(info.uuid);

            // No account is stored, so the field is enabled with a hint and dark text.
            if (TextUtils.isEmpty(info.account)) {
                etAccount.setTextColor(getResources().getColor(R.color.c_333333));
                etAccount.setHint(R.string.login_account_hint);
                etAccount.setEnabled(true);
            } else {
                // The existing account is shown disabled in grey, so the text submitted later is
                // the stored account.
                etAccount.setEnabled(false);
                etAccount.setText(info.account);
                etAccount.setTextColor(getResources().getColor(R.color.C_9B9B9B));
            }
        }
    }

    @Override
    protected void setListener() {
        clicks(R.id.ivBack).subscribe(o -> finish());
        clicks(R.id.tvModify).subscribe(o -> {

            // All three inputs are trimmed, so leading or trailing spaces never reach validation
            // or the request.
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            String confirmPassword = etConfirmPwd.getText().toString().trim();

            // As with each ValidateUtil check below, a true result stops the submission.
            if (ValidateUtil.validateAccount(account)) {
                return;
            }

            if (ValidateUtil.validatePassword(password)) {
                return;
            }

            // This runs last, after the account and password checks have each passed on their own.
            if (ValidateUtil.validateTwoPwd(password, confirmPassword)) {
                return;
            }

            showLoadingDialog();
            // The loading dialog opened above is closed in both the error branch and the success
            // branch.
            DataManager.accountPassword(account, password).compose(bindToLifecycle())
                    .subscribe(new CSubscriber<Response<Object>>() {
                        @Override
                        public void onError(ErrorThrowable errorThrowable) {
                            closeLoadingDialog();
                            ToastUtil.showToast(errorThrowable);
                        }

                        @Override
                        public void onSuccess(Response<Object> responseData) {
                            closeLoadingDialog();
                            // The success toast shows msg from the response. No result is set
                            // before finish().
                            ToastUtil.showToast(responseData.msg);
                            finish();
                        }
                    });
        });
    }

}
