/*
 * Shows the cached user's nickname and uuid, and routes to the nickname, password and
 * LoginOffActivity screens. The nickname and login-off screens are started for a result with
 * request codes 16 and 17. After an OK nickname change, onActivityResult refreshes the label from
 * UserManager. After an OK login-off, it passes RESULT_OK up to its own caller and closes.
 */
package com.soldalin.game.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.game.R;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.base.StatusBarValue;
import com.soldalin.game.util.PageUtil;

/**
 * 账号管理
 */
public class AccountManagerActivity extends BaseActivity {
    /**
     * onActivityResult tells the two child screens apart by these request codes, so they must stay
     * distinct.
     */
    private static final int ACCOUNT_NICKNAME = 16;
    private static final int ACCOUNT_LOGIN_OFF = 17;
    private TextView tvNickname;
    private TextView tvUId;


    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_manager, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {

        tvNickname = findViewById(R.id.tvNickname);
        tvUId = findViewById(R.id.tvUId);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserInfo info = UserManager.getInstance().getUserInfo();
        // With no cached user, both labels keep their layout text.
        if(info==null){
            return;
        }

        tvNickname.setText(info.getNickname());

        tvUId.setText(info.uuid);

    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void setListener() {
        clicks(R.id.ivBack).subscribe(v -> finish());
        clicks(R.id.llNickname).subscribe(v -> PageUtil.launchActivity(this,ChangeNicknameActivity.class,null,ACCOUNT_NICKNAME));
        // The password screen is started without a request code, so it reports nothing back here.
        clicks(R.id.tvChangePwd).subscribe(v -> PageUtil.launchActivity(this,ChangePasswordActivity.class));
        clicks(R.id.tvMoreClick).subscribe(v -> PageUtil.launchActivity(this,LoginOffActivity.class,null,ACCOUNT_LOGIN_OFF));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == ACCOUNT_NICKNAME){
            UserInfo info = UserManager.getInstance().getUserInfo();
            if(info!=null){
                // An empty nickname falls back to the fixed default name here, while initData uses
                // getNickname() as it is.
                tvNickname.setText(TextUtils.isEmpty(info.nickname) ? "魔力涂色" :  info.nickname);
            }
        }
        else if(resultCode == Activity.RESULT_OK && requestCode == ACCOUNT_LOGIN_OFF){
            // Forwards the login-off result so the screen that opened this one can react as well,
            // then closes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
