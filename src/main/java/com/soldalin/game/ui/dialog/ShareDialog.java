/*
 * Bottom sheet of share targets. show moves to the UI thread, showDialog builds the dialog, and
 * target wires each button to dismiss it and report that button's fixed channel and funcName.
 */
package com.soldalin.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.soldalin.game.R;

/**
 * 分享弹窗：App 注册的各分享平台，选中后回调平台名(channel)和分享方式(funcName)；取消不回调
 */
public class ShareDialog {

    public interface OnShareListener {
        void onShare(String channel, String funcName);
    }

    /**
     * 网页的 AppJS 在 JS 线程调用，弹窗回到主线程显示
     */
    public static void show(Activity activity, OnShareListener listener) {
        // runOnUiThread runs the lambda at once when already on the UI thread and otherwise posts
        // it.
        activity.runOnUiThread(() -> showDialog(activity, listener));
    }

    private static void showDialog(Activity activity, OnShareListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        Window window = dialog.getWindow();
        // Gravity and layout are set on the window after setContentView, so the sheet spans the
        // full width at the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Two buttons share each of wei_xin and qq, and funcName tells them apart. For example,
        // tvShareWxTimeline reports wei_xin with share_wx_timeline.
        target(dialog, R.id.tvShareWx, "wei_xin", "share_wx", listener);
        target(dialog, R.id.tvShareWxTimeline, "wei_xin", "share_wx_timeline", listener);
        target(dialog, R.id.tvShareQQ, "qq", "share_qq", listener);
        target(dialog, R.id.tvShareQzone, "qq", "share_qzone", listener);
        target(dialog, R.id.tvShareWb, "wei_bo", "share_wb", listener);
        target(dialog, R.id.tvShareSystem, "hw_system", "share_system", listener);
        dialog.findViewById(R.id.tvShareCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private static void target(Dialog dialog, int id, String channel, String funcName, OnShareListener listener) {
        dialog.findViewById(id).setOnClickListener(v -> {
            // dismiss comes first, so the sheet is already closing when the listener runs.
            dialog.dismiss();
            listener.onShare(channel, funcName);
        });
    }
}
