/*
 * Feedback screen: the user writes a message and an optional contact number and sees a live
 * character count. Submitting logs both fields through AliLogManager and closes the screen. The
 * count field is refreshed by the text-change subscription in setListener and read by the submit
 * handler.
 */
package com.soldalin.game.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.soldalin.game.R;
import com.soldalin.game.manager.AliLogManager;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.base.StatusBarValue;
import com.soldalin.game.util.ToastUtil;

import cz.msebera.android.httpclient.util.TextUtils;

public class FeedbackActivity extends BaseActivity {

    private EditText etMessage;//留言内容
    private EditText etPhone;//手机号
    private TextView tvCount;//字数
    /**
     * Message length as a decimal string, set on each text change of etMessage and parsed again on
     * submit.
     */
    private String count;//字数

    @Override
    protected View getActivityContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_feedback, root, false);
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        etMessage = findViewById(R.id.etMessage);
        etPhone = findViewById(R.id.etPhone);
        tvCount = findViewById(R.id.tvCount);
    }

    @Override
    protected void setListener() {
        clicks(R.id.ivBack).subscribe(o -> {
            finish();
        });
        clicks(R.id.tvSubmit).subscribe(o -> {
            // Both fields are trimmed before checking; an empty message shows a tip and stops.
            String content = etMessage.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(R.string.tip_feedback);
                return;
            }
            // count comes from the untrimmed text, so three letters followed by eight spaces count
            // as 11 and pass, while the trimmed text is what gets logged.
            if (Integer.parseInt(count) < 10) {
                ToastUtil.showToast(R.string.tip_feedback_limit);
                return;
            }
            // Logged under the feedback tag as content|message|contact|phone, with the class name
            // as the source; the contact part is empty when no number was entered.
            AliLogManager.getInstance().addLog("feedback",
                    "content|" + content + "|contact|" + phone, FeedbackActivity.class.getSimpleName());
            ToastUtil.showToast(R.string.feedback_submit_success);
            finish();
        });

        RxTextView.textChangeEvents(etMessage)
                .subscribe(textViewTextChangeEvent -> {
                    // Updates count and the counter label, formatted through the feedback_count
                    // string resource.
                    count = String.valueOf(textViewTextChangeEvent.text().length());
                    tvCount.setText(String.format(getString(R.string.feedback_count), count));
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
