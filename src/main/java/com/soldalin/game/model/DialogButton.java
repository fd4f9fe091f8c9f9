package com.soldalin.game.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.soldalin.game.R;

import cz.msebera.android.httpclient.util.TextUtils;

public class DialogButton {

    /**
     * extraData (string, optional): 额外信息，传递给后续方法， 可不传
     * text (string, optional): 按钮文字
     * textIsHtml (bool, optional): 按钮文字是html格式, 默认false
     * isLight (bool, optional): 按钮是否高亮, 默认false
     * iconType (int, optional): 按钮样式， 0标准按钮，不添加动画ICON, 1：奖励视频弥补动画ICON;2：金币按钮动画ICON; 默认0
     * clickClose (bool, optional): 是否点击关闭弹窗, 默认true
     */

    @SerializedName("extraData")
    public String extraData;

    @SerializedName("text")
    public String text;

    @SerializedName("textIsHtml")
    public boolean textIsHtml;

    @SerializedName("isLight")
    public boolean isLight;

    @SerializedName("iconType")
    public int iconType;

    /**
     * Defaults to true and stays true when the key is missing from the JSON.
     */
    @SerializedName("clickClose")
    public boolean clickClose = true;

    public String getButtonText() {
        return !TextUtils.isEmpty(text) ? text.trim() : "";
    }

    public void initView(View rootView, boolean left) {
        // Picks the left or right text and icon views; the ids for that side must exist in
        // rootView.
        TextView textView = rootView.findViewById(left ? R.id.tvDialogAdLeftBtn : R.id.tvDialogAdRightBtn);
        textView.setText(getButtonText());
        // isLight is shown through the view's selected state.
        textView.setSelected(isLight);
        ImageView iconView = rootView.findViewById(left ? R.id.videoIconLeft : R.id.videoIconRight);
        // iconType 0 hides the icon; 1 shows the video drawable, and any other value, 2 included,
        // shows the gold drawable.
        iconView.setVisibility(iconType == 0 ? View.GONE : View.VISIBLE);
        iconView.setBackgroundResource(iconType == 1 ? R.drawable.dialog_ad_video : R.drawable.dialog_ad_gold);
    }
}
