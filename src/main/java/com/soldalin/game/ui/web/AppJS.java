/*
 * JavaScript bridge object that a web page calls to reach the native app. Each
 * @JavascriptInterface method logs its input and then queues a native callback, shows a share
 * dialog, loads a reward video ad, launches another web page or closes the hosting activity.
 * Reward video results travel back to the page by one of two routes: when ads are turned off in
 * preferences, videoAdCallback calls the page's callBackDouble directly, otherwise an
 * AdSuccessEvent is posted on EventBus for the hosting WebActivity to deliver. isInterceptBack is
 * read by WebGroup to decide whether the back key goes to the page.
 */
package com.soldalin.game.ui.web;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.socialcore.model.ShareEntity;
import com.soldalin.game.AppActivity;
import com.soldalin.game.AppNative;
import com.soldalin.game.ShareUtil;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.manager.CocosManager;
import com.soldalin.game.model.ShareInfo;
import com.soldalin.game.model.event.AdSuccessEvent;
import com.soldalin.game.ui.dialog.ShareDialog;
import com.soldalin.game.util.GsonUtil;
import com.soldalin.game.util.SPUtils;
import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;

public class AppJS {

  private Activity activity;
  private IWebView webView;

  public AppJS(Activity activity, IWebView webView) {
    this.activity = activity;
    this.webView = webView;
  }

  /**
   * Only ever set to true here; once the page asks, back presses go to the page for this object's
   * lifetime.
   */
  public boolean isInterceptBack;
  @JavascriptInterface
  public void setInterceptBack() {
    Log.d("AppJS", "setInterceptBack");
    isInterceptBack = true;
  }

  /**
   * 更新vip 或者 金币
   *
   * @param data
   */
  @JavascriptInterface
  public void refreshVipOrGold(String data) {
    Timber.d("useInfo refreshVipOrGold: " + data);
    // The data string is only logged; the queued AppNative callback takes no arguments.
    CocosManager.getInstance().addCallback(() -> AppNative.refreshVipAndGoldCallBack());
  }

  /**
   * get share value
   * {url:'url地址', title: 'title标题',des: 'des描述', icon: '网络链接'}
   */
  @JavascriptInterface
  public void share(String json) {
    Timber.d("useInfo share: " + json);
    // Parsed JSON arrives in a callback; a null result (for example unparsable input) ends the
    // share silently.
    GsonUtil.getData(json, ShareInfo.class, info -> {
      if (info == null) {
        return;
      }

      ShareEntity shareEntity = ShareEntity
          .builder(3)
          .setTitle(info.title)
          .setContent(info.des)
          .setWebUrl(info.url)
          .setImgUrlOrPath(info.icon);

      ShareDialog.show(activity, (channel, funcName) -> {
        // 分享
        if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(funcName)) {
          ShareUtil.share(AppActivity.instance, channel, funcName, shareEntity,
              params -> {
            });
        }
      });

    });
  }

  /**
   * wechat 支付（当前仅打印日志）
   *
   * @param json
   */
  @JavascriptInterface
  public void wechatPay(String json) {
    Timber.d("useInfo pay: " + json);
  }

  /**
   * 完成任务跳转任务中心
   *
   * @param json
   */
  @JavascriptInterface
  public void skipTaskCenter(final String json) {
    Timber.d("useInfo taskCenter: " + json);
    // The callback is queued before the activity is finished so the task-center jump is registered
    // even as this page closes.
    CocosManager.getInstance()
        .addCallback(() -> AppNative.skipTaskCenterCallBack());
    activity.finish();
  }

  /**
   * 激励视频播放
   */
  @JavascriptInterface
  public void showVideoAd(final String json) {
    Timber.d("useInfo showVideoAd: " + json);
    // With the AD_CLOSE preference set, no ad is loaded and the page is told "success" at once.
    if (SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE)) {
      videoAdCallback("success");
      return;
    }

    videoAd("web");
  }

  @JavascriptInterface
  public void launchWeb(String url) {
    AppNative.launchWebMethod(url, true);
  }


  private void videoAd(String source) {
    // The outcome does not come back directly: the callbacks post AdSuccessEvent, which
    // WebActivity delivers to the page when it regains focus.
    ADLoader.getInstance()
        .loadADAsync(AdParamsBuilder.createAdType(activity, ADType.REWARD_VIDEO),
            new ADVideoCallback() {
              @Override
              public void onError(int code, String msg) {
                EventBus.getDefault().post(new AdSuccessEvent("success"));

              }

              @Override
              public void onSuccess(boolean success) {
                if (success) {
                  EventBus.getDefault().post(new AdSuccessEvent("success"));
                } else {
                  EventBus.getDefault().post(new AdSuccessEvent("fail"));
                }
              }

              @Override
              public void printLog(LogEntry entry) {
                // Only SHOW_FAIL entries carry "code,msg" detail; other log entries pass null.
                String msgInfo = null;
                if (entry.logKey == LogKey.SHOW_FAIL) {
                  msgInfo = entry.code + "," + entry.msg;
                }
                AppActivity.printAliLog(ADType.REWARD_VIDEO, entry.logKey.getValue(),
                    entry.vendorType, "rv",
                    entry.posId, "web", msgInfo);
                // A successful show also notifies the native side through
                // videoAdLoadSuccessCallback.
                if (entry.getLogKey() == LogKey.SHOW_SUCCESS) {
                  AppNative.videoAdLoadSuccessCallback(true, "");
                }
              }

              @Override
              public boolean abortAD(AdParamsBuilder builder) {
                // Always answers false for every request.
                return false;
              }
            });
  }


  /***广告------------*/
  private void videoAdCallback(String successStr) {
    if (webView == null) {
      return;
    }

    // JavaScript interface methods run off the main thread, so the web view call is posted to the
    // UI thread.
    activity.runOnUiThread(() -> {
      // Below KITKAT the script is run through loadUrl with a javascript: URL; from KITKAT on,
      // evaluateJavascript is used.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        webView.loadUrl("javascript:callBackDouble('" + successStr + "')");
      } else {
        webView.evaluateJavascript("javascript:callBackDouble('" + successStr + "')");
      }
    });

  }

  @JavascriptInterface
  public void finish() {
    Timber.d("useInfo finish");
    activity.finish();
  }
}
