/*
 * Draws an ad dialog from a DialogAdInfo into a given container, replacing its children, and
 * reports taps as a DialogButton to an optional listener. The close button, and a tap outside the
 * content when closeOutside is set, report a new button with clickClose true and empty extraData;
 * the left and right buttons report their own DialogButton. A native ad fills rlNative unless
 * AppActivity.instance reports ads closed. closeDialog only forwards to the listener and does not
 * hide the dialog.
 */
package com.soldalin.game;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.game.model.DialogAdInfo;
import com.soldalin.game.model.DialogButton;
import com.soldalin.game.util.ADLoaderUtils;

public class DialogAdUtils {
    public static void showDialogAd(Activity activity, ViewGroup parentView,
                                    DialogAdInfo adInfo,
                                    OnButtonListener buttonListener) {
        // Clearing first keeps repeated calls from stacking dialogs in the same container.
        parentView.removeAllViews();
        parentView.setVisibility(View.VISIBLE);

        //是否是一个按钮的样式
        boolean isOneButtonStyle = adInfo.isOneButtonStyle();

        View dialogAdSimple = LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.dialog_ad_simple, null);
        // The root covers parentView, so it catches outside taps.
        parentView.addView(dialogAdSimple, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tvDialogAdTitle = dialogAdSimple.findViewById(R.id.tvDialogAdTitle);
        tvDialogAdTitle.setText(adInfo.title);

        View btnDialogAdClose = dialogAdSimple.findViewById(R.id.btnDialogAdClose);
        btnDialogAdClose.setVisibility(adInfo.showClose ? View.VISIBLE : View.GONE);
        btnDialogAdClose.setOnClickListener((v) -> {
            DialogButton btn = new DialogButton();
            btn.extraData = "";
            btn.clickClose = true;
            closeDialog(btn, buttonListener);
        });

        View llAdContent = dialogAdSimple.findViewById(R.id.llAdContent);
        // Making the content clickable consumes taps inside it, so only taps outside reach the
        // root's close-outside handler.
        llAdContent.setOnClickListener(v -> {
        });

        dialogAdSimple.setOnClickListener(v -> {
            if (adInfo.closeOutside) {
                DialogButton btn = new DialogButton();
                btn.extraData = "";
                btn.clickClose = true;
                closeDialog(btn, buttonListener);
            }
        });

        showNativeAd(activity, adInfo, dialogAdSimple);


        TextView tvAdContent = dialogAdSimple.findViewById(R.id.tvAdContent);
        // Visibility is based on the raw content field, while the text comes from getContent,
        // parsed as HTML when isContentHtml is set.
        tvAdContent.setVisibility(TextUtils.isEmpty(adInfo.content) ? View.GONE : View.VISIBLE);
        if (adInfo.isContentHtml) {
            tvAdContent.setText(Html.fromHtml(adInfo.getContent()));
        } else {
            tvAdContent.setText(adInfo.getContent());
        }

        TextView tvDialogAdLeftBtn = dialogAdSimple.findViewById(R.id.tvDialogAdLeftBtn);
        TextView tvDialogAdRightBtn = dialogAdSimple.findViewById(R.id.tvDialogAdRightBtn);

        View tvDialogAdLeftBtnParent = dialogAdSimple.findViewById(R.id.tvDialogAdLeftBtnParent);
        View tvDialogAdRightBtnParent = dialogAdSimple.findViewById(R.id.tvDialogAdRightBtnParent);
        // With no buttons the whole row is hidden; with one, the left slot is hidden and the right
        // shown; with both, both are shown.
        if (adInfo.leftButton == null && adInfo.rightButton == null) {
            View buttonFrame = dialogAdSimple.findViewById(R.id.llDialogAdButton);
            buttonFrame.setVisibility(View.GONE);
        } else {
            if (adInfo.leftButton == null || adInfo.rightButton == null) {
                if (tvDialogAdLeftBtnParent != null) {
                    tvDialogAdLeftBtnParent.setVisibility(View.GONE);
                }
                tvDialogAdRightBtnParent.setVisibility(View.VISIBLE);

            } else {
                tvDialogAdLeftBtnParent.setVisibility(View.VISIBLE);
                tvDialogAdRightBtnParent.setVisibility(View.VISIBLE);
            }
            //初始化左侧按钮
            if (adInfo.leftButton != null) {
                // initView gets true for the left slot and false for the right.
                adInfo.leftButton.initView(tvDialogAdLeftBtnParent, true);
            }

            //初始化右侧按钮
            adInfo.rightButton.initView(tvDialogAdRightBtnParent, false);


            if (adInfo.leftButton != null) {
                // The left listener is attached only when leftButton exists; the right listener is
                // always attached.
                tvDialogAdLeftBtn.setOnClickListener(v -> {
                    closeDialog(adInfo.leftButton, buttonListener);
                });
            }

            tvDialogAdRightBtn.setOnClickListener(v -> {
                closeDialog(adInfo.rightButton, buttonListener);
            });
        }
    }


    private static void closeDialog(DialogButton dialogButton, OnButtonListener buttonListener) {
        // With no listener, every tap, including close, does nothing.
        if (buttonListener != null) {
            buttonListener.onClick(dialogButton);
        }
    }

    private static void showNativeAd(Activity activity, DialogAdInfo adInfo, View dialogAdSimple) {
        ViewGroup rlNative = dialogAdSimple.findViewById(R.id.rlNative);
        // When ads are off, the native slot is hidden and nothing is loaded.
        if (AppActivity.instance.isAdClose()) {
            rlNative.setVisibility(View.GONE);
            return;
        }

        rlNative.setVisibility(View.VISIBLE);

        ADLoaderUtils.showDialogAD(AppActivity.instance, rlNative);
    }

    /**
     * Receives the tapped button, or the new close button with clickClose true.
     */
    public interface OnButtonListener {
        void onClick(DialogButton dialogButton);
    }


}
