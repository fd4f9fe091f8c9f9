/*
 * Gson model of an ad dialog with optional title and content and up to two DialogButton objects.
 * test() builds a sample with HTML content and both buttons. isOneButtonStyle normalises a
 * single-button setup so that the lone button always sits in rightButton.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

import cz.msebera.android.httpclient.util.TextUtils;

public class DialogAdInfo {


    /**
     * slot (string, optional): 插槽的ID, 可不传
     * title (string, optional): 标题，不用可以不传
     * content (string, optional): 正文描述, 不用可以不传
     * isContentHtml (bool, optional): 是否是Html, 默认false
     * type (int, optional): 0：单纯的弹框，没用对应的广告 ；1：奖励广告；2：激励广告 (默认没有经济激励计费), 默认0
     * showClose (bool, optional): 是否展示右上角的关闭按钮
     * closeOutside (bool, optional): 是否点击外部关闭
     * leftButton (object, optional): 左边按钮， 可不传,展示一个按钮的样式
     * rightButton (object, optional): 右边按钮
     */

    @SerializedName("slot")
    public String slot;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("isContentHtml")
    public boolean isContentHtml;
    @SerializedName("type")
    public int type;
    @SerializedName("showClose")
    public boolean showClose;
    @SerializedName("closeOutside")
    public boolean closeOutside;
    @SerializedName("leftButton")
    public DialogButton leftButton;
    @SerializedName("rightButton")
    public DialogButton rightButton;


    /**
     * The sample sets both buttons, so isOneButtonStyle returns false for it. Only the left button
     * gets iconType 1; the right one keeps the default 0.
     */
    public static DialogAdInfo test(){

        DialogAdInfo dialogAdInfo = new DialogAdInfo();
        dialogAdInfo.slot = "testButton";
        dialogAdInfo.type = 0;
        dialogAdInfo.title = "测试标题";
        dialogAdInfo.content = "<font color='#9A9A9A'>使用 </font>" +
                "<font color='#fe3e3c'>200金币</font>" +
                "</font color='#9A9A9A'> 解锁图稿</font>";
        dialogAdInfo.isContentHtml = true;
        dialogAdInfo.showClose = true;
        dialogAdInfo.leftButton = new DialogButton();
        dialogAdInfo.leftButton.extraData = "clickLeft";
        dialogAdInfo.leftButton.text = "左边按钮";
        dialogAdInfo.leftButton.iconType = 1;
        dialogAdInfo.leftButton.isLight = false;
        dialogAdInfo.rightButton = new DialogButton();
        dialogAdInfo.rightButton.extraData = "clickRight";
        dialogAdInfo.rightButton.text = "右边按钮";
        dialogAdInfo.rightButton.isLight = true;
        return dialogAdInfo;

    }


    /**
     * 是否处于一个按钮的状态
     *
     * @return
     */
    public boolean isOneButtonStyle() {
        // Mutates the object. If only leftButton is set, it is moved into rightButton, leftButton
        // becomes null and the method returns true; a later call still returns true. When both
        // buttons are set, or both are null, it returns false and leaves the fields as they are.
        boolean oneButton = false;
        if ((leftButton != null && rightButton == null) || (leftButton == null && rightButton != null)) {
            oneButton = true;
        }
        if (oneButton) {
            rightButton = rightButton != null ? rightButton : leftButton;
            leftButton = null;
        }
        return oneButton;
    }

    public String getContent() {
        // Null or empty content yields "". Otherwise surrounding whitespace is trimmed, so "  hi "
        // becomes "hi".
        return !TextUtils.isEmpty(content) ? content.trim() : "";
    }
}
