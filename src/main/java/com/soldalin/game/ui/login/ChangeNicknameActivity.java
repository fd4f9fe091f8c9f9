/*
 * Edits the user's nickname. The field is prefilled from the cached UserInfo. On tvModify, the
 * trimmed text passes ValidateUtil and the sensitive-word check before DataManager.accountNickname
 * sends it. On success, the cached UserInfo is updated through UserManager, and the new name is
 * handed to CocosManager.addCallback for AppNative. RESULT_OK then lets AccountManagerActivity
 * refresh its nickname label.
 */
package com.soldalin.game.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.soldalin.game.util.SensitiveWordsUtils;
import com.soldalin.game.util.ToastUtil;
import com.soldalin.game.util.ValidateUtil;

/**
 * 修改昵称
 */
public class ChangeNicknameActivity extends BaseActivity {

    private EditText etAccount;
    private TextView tvUId;


    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_nickname, parent, false);
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        etAccount = findViewById(R.id.etAccount);
        tvUId = findViewById(R.id.tvUId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserInfo info = UserManager.getInstance().getUserInfo();
        if(info!=null){
            etAccount.setText(info.getNickname());
            tvUId.setText(info.uuid);
        }
    }

    @Override
    protected void setListener() {
        clicks(R.id.ivBack).subscribe(o -> finish());
        clicks(R.id.tvModify).subscribe(o -> {

            // Trimming means that a name of only spaces reaches validation as an empty string.
            String nickname = etAccount.getText().toString().trim();


            // A true result ends the click without sending any request.
            if (ValidateUtil.validateNickname(nickname)) {
                return;
            }

            // This check runs locally after validation, and a hit shows a toast and sends nothing.
            if(SensitiveWordsUtils.hasSensitiveWord(this,nickname,SensitiveWordsUtils.maxMatchType)){
                ToastUtil.showToast("昵称包含敏感词汇");
                return;
            }

            // Both subscriber branches close the dialog opened here. bindToLifecycle ties the
            // request to this activity's lifecycle.
            showLoadingDialog();
            DataManager.accountNickname(nickname).compose(bindToLifecycle())
                    .subscribe(new CSubscriber<Response<Object>>() {
                        @Override
                        public void onError(ErrorThrowable errorThrowable) {
                            closeLoadingDialog();
                            ToastUtil.showToast(errorThrowable);
                        }

                        @Override
                        public void onSuccess(Response<Object> responseData) {
                            closeLoadingDialog();
                            UserInfo info = UserManager.getInstance().getUserInfo();
                            if(info!=null){
                                // The local cache is patched with the submitted name, not with
                                // data from the response.
                                info.nickname = nickname;
                                UserManager.getInstance().setUserInfoLocal(info);
                            }

                            CocosManager.getInstance().addCallback(() -> {
                                AppNative.refreshNickname(nickname);
                            });

                            // AccountManagerActivity checks for this RESULT_OK under request code
                            // 16 before it refreshes its label.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
        });
    }

}
