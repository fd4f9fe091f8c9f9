/*
 * Account deletion screen: tapping the deletion button opens a confirmation dialog, and confirming
 * calls DataManager.loginOff while a loading dialog shows. On success the native loginOff hook is
 * queued through CocosManager and the screen finishes with RESULT_OK. On error the loading dialog
 * closes and a toast shows the failure, leaving the screen open.
 */
package com.soldalin.game.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.game.AppNative;
import com.soldalin.game.R;
import com.soldalin.game.manager.CocosManager;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.model.Response;
import com.soldalin.game.network.CSubscriber;
import com.soldalin.game.network.exception.ErrorThrowable;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.dialog.RemindDialogBuild;
import com.soldalin.game.ui.titlebar.TitleBarBuild;
import com.soldalin.game.ui.titlebar.TitleBarSimple;
import com.soldalin.game.util.ToastUtil;

public class LoginOffActivity extends BaseActivity {

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance()).setTitle(R.string.title_account_login_off);
    }

    @Override
    protected View getActivityContentView(ViewGroup rootView, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_login_off, rootView, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        // The only listener is wired here, so initData and setListener have nothing to do.
        clicks(R.id.tvLoginOff).subscribe(o -> {
            RemindDialogBuild.create(this)
                    .setCancel("暂不注销")
                    .setConfirm("确认注销")
                    .setContent("账号注销后，将失去账号中所有资料，权益和资产。是否确定继续注销。")
                    .setConfirmHighLight(true)
                    .setOnConfirmListener(vv -> {
                        showLoadingDialog();
                        DataManager.loginOff()
                                .compose(bindToLifecycle())
                                .subscribe(new CSubscriber<Response<Object>>() {
                                    @Override
                                    public void onError(ErrorThrowable errorThrowable) {
                                        closeLoadingDialog();
                                        ToastUtil.showToast(errorThrowable);
                                    }

                                    @Override
                                    public void onSuccess(Response<Object> m) {
                                        closeLoadingDialog();
                                        // The native call is queued on CocosManager instead of
                                        // being invoked directly from the network callback, and
                                        // the result is set before finishing so the caller sees
                                        // RESULT_OK.
                                        CocosManager.getInstance().addCallback(() -> {
                                            AppNative.loginOff();
                                        });
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                    })
                    .buildDouble().show();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }
}
