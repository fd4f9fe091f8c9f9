/*
 * Collects texts and a confirm handler through chained setters. buildDouble then inflates
 * dialog_remind, fills it in and shows it. Setters that take a resource id resolve it at once
 * through the stored context, so create must come before them.
 */
package com.soldalin.game.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.soldalin.game.R;

/**
 * 提示弹窗：一段内容，取消和确认两个按钮
 */
public class RemindDialogBuild {

    /**
     * Set only by create. The setters that take an id, and buildDouble, read it.
     */
    private Context context;
    private String content;
    private String cancel;
    private String confirm;
    /**
     * When true, the confirm text is drawn in C_4E7BC0. When false, it keeps the color from the
     * layout.
     */
    private boolean confirmHighLight;
    private View.OnClickListener onConfirmListener;

    public static RemindDialogBuild create(Context context) {
        RemindDialogBuild build = new RemindDialogBuild();
        build.context = context;
        return build;
    }

    /**
     * Resolves the id at call time, so a later setContent with a String replaces it.
     */
    public RemindDialogBuild setContent(int resId) {
        return setContent(context.getString(resId));
    }

    public RemindDialogBuild setContent(String content) {
        this.content = content;
        return this;
    }

    public RemindDialogBuild setCancel(int resId) {
        return setCancel(context.getString(resId));
    }

    public RemindDialogBuild setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public RemindDialogBuild setConfirm(int resId) {
        return setConfirm(context.getString(resId));
    }

    public RemindDialogBuild setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public RemindDialogBuild setConfirmHighLight(boolean confirmHighLight) {
        this.confirmHighLight = confirmHighLight;
        return this;
    }

    /**
     * 点确认时先关闭弹窗再回调
     */
    public RemindDialogBuild setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * 创建双按钮弹窗并显示；未设置取消文字时用布局里的默认文字
     */
    public Dialog buildDouble() {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature has to run before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remind);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        // content and confirm are set even when null, which shows empty text. Only cancel keeps
        // its layout text when unset.
        tvContent.setText(content);
        if (cancel != null) {
            tvCancel.setText(cancel);
        }
        tvConfirm.setText(confirm);
        if (confirmHighLight) {
            tvConfirm.setTextColor(ContextCompat.getColor(context, R.color.C_4E7BC0));
        }
        // Cancel only dismisses and calls nothing back.
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirmListener.onClick(v);
        });
        // Each call makes and shows a new Dialog. The dialog is returned so the caller can dismiss
        // it later.
        dialog.show();
        return dialog;
    }
}
