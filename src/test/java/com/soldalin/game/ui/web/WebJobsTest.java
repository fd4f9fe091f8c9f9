/*
 * Robolectric tests of the in-app web page screen, driven the way the game drives it: each test
 * serves a one-line HTML page from LocalServer, boots AppActivity, and opens pages through
 * AppNative, after which next() drains the main looper and builds the WebActivity that AppActivity
 * started. Since the shadow web view never loads anything, the tests call the chrome and view
 * clients, the AppJS interface and activity callbacks by hand and check views, loaded URLs and
 * evaluated scripts. Scripts sent to the game are read back as log lines under the
 * Cocos2dxJavascriptJavaBridge tag. Views are located by type with a depth-first walk of the decor
 * view.
 */
package com.soldalin.game.ui.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.game.AppActivity;
import com.soldalin.game.AppNative;
import com.soldalin.game.R;
import com.soldalin.game.app.Constant;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.model.WebData;
import com.soldalin.game.util.SPUtils;

import java.util.Collections;
import java.util.Map;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

  /**
   * Built fresh for each test; every page launch goes out from this activity, so next() reads its
   * started intents.
   */
  private AppActivity app;
  /**
   * The URL LocalServer returned for the page; tests compare loaded URLs against it.
   */
  private String page;

  @Before
  public void setUp() {
    LocalServer.start();
    page = LocalServer.putFile("page.html", "<title>T</title>".getBytes());
    // setup() runs the whole create/start/resume cycle so the activity can start others.
    app = Robolectric.buildActivity(AppActivity.class).setup().get();
  }

  @Test
  public void pageLoadsInSystemViewOnFirstInstallOrWhenAskedElseX5() {
    WebActivity web = open(page, true);
    assertNull(find(web, com.tencent.smtt.sdk.WebView.class));
    // The shadow only records calls, so loading is simulated below by calling the clients
    // directly.
    WebView view = find(web, WebView.class);
    ShadowWebView wv = shadowOf(view);
    assertEquals(page, wv.getLastLoadedUrl());
    wv.getWebChromeClient().onProgressChanged(view, 40);
    assertEquals(40, ((ProgressBar) web.findViewById(R.id.webProgress)).getProgress());
    wv.getWebChromeClient().onReceivedTitle(view, "Page T");
    assertEquals("Page T", text(web, R.id.title_center));
    // A finished page hides the progress bar.
    wv.getWebViewClient().onPageFinished(view, page);
    assertEquals(View.GONE, web.findViewById(R.id.webProgress).getVisibility());
    // The no-title launch uses a layout without the title view at all.
    assertNull(open(page, false).findViewById(R.id.title_center));

    // Idling afterwards runs whatever the request posted to the main looper, so later opens get
    // the X5 view.
    AppNative.requestPermission("");
    ShadowLooper.idleMainLooper();
    web = open(page, true);
    assertNotNull(find(web, com.tencent.smtt.sdk.WebView.class));
    // The first android WebView in the tree; its chrome client still feeds the title bar when X5
    // is used.
    WebView inner = find(web, WebView.class);
    shadowOf(inner).getWebChromeClient().onReceivedTitle(inner, "X5 T");
    assertEquals("X5 T", text(web, R.id.title_center));

    Intent asked = new Intent(app, WebActivity.class)
        .putExtras(WebActivity.build(WebData.newInstance(page).setUseSystemWebView(true)));
    web = Robolectric.buildActivity(WebActivity.class, asked).setup().get();
    assertNull(find(web, com.tencent.smtt.sdk.WebView.class));
  }

  @Test
  public void offlineHttpShowsRetryAndFilePagesLoad() throws Exception {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Kept so the same network can be restored before retry.
    NetworkInfo online = cm.getActiveNetworkInfo();
    shadowOf(cm).setActiveNetworkInfo(null);
    WebActivity web = open(page, true);
    WebView wv = find(web, WebView.class);
    assertNull(shadowOf(wv).getLastLoadedUrl());
    assertEquals(app.getString(R.string.error_no_network), text(web, R.id.tvRetryMsg));
    assertEquals(View.GONE, wv.getVisibility());

    shadowOf(cm).setActiveNetworkInfo(online);
    web.findViewById(R.id.btnRetry).performClick();
    assertEquals(page, shadowOf(wv).getLastLoadedUrl());
    assertFalse(web.findViewById(R.id.btnRetry).isShown());
    assertEquals(View.VISIBLE, wv.getVisibility());

    shadowOf(cm).setActiveNetworkInfo(null);
    web = open("https://static.example/termsOfService.html", true);
    assertEquals(Constant.AGREEMENT_LOCAL, shadowOf(find(web, WebView.class)).getLastLoadedUrl());
    assertFalse(web.findViewById(R.id.btnRetry).isShown());
    web = open("https://static.example/privacyPolicy.html", true);
    assertEquals(Constant.PRIVACY_LOCAL, shadowOf(find(web, WebView.class)).getLastLoadedUrl());
    // The bundled privacy page exists in the assets and is not empty.
    assertTrue(app.getAssets().open("web/privacyPolicy.html").available() > 0);
  }

  @Test
  public void linksGoToSystemOrAreDropped() {
    WebActivity web = open(page, true);
    WebView wv = find(web, WebView.class);
    WebViewClient client = shadowOf(wv).getWebViewClient();
    assertTrue(client.shouldOverrideUrlLoading(wv, request("weixin://dl/business")));
    Intent system = shadowOf(web).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, system.getAction());
    assertEquals("weixin://dl/business", system.getDataString());
    assertTrue(client.shouldOverrideUrlLoading(wv, request(page + ".apk")));
    assertFalse(client.shouldOverrideUrlLoading(wv, request(page + "?next")));
  }

  @Test
  public void appJsCalls() {
    WebActivity web = open(page, true);
    WebView wv = find(web, WebView.class);
    AppJS js = (AppJS) shadowOf(wv).getJavascriptInterface("AppJS");
    js.setInterceptBack();
    web.onBackPressed();
    assertFalse(web.isFinishing());
    assertEquals("javascript:window.AppNative.onBackPress()", shadowOf(wv).getLastLoadedUrl());

    SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
    js.showVideoAd("{}");
    assertEquals("javascript:callBackDouble('success')", shadowOf(wv).getLastEvaluatedJavascript());

    js.launchWeb(page + "?2");
    WebActivity second = next();
    ((AppJS) shadowOf(find(second, WebView.class)).getJavascriptInterface("AppJS")).finish();
    assertTrue(second.isFinishing());

    js.refreshVipOrGold("{\"vip\":1}");
    js.skipTaskCenter("{}");
    assertTrue(web.isFinishing());
    app.onWindowFocusChanged(true);
    assertEquals(1, count("window.AppNative.refreshVipAndGoldCallBack();"));
    assertEquals(1, count("window.AppNative.skipTaskCenterCallBack();"));
  }

  @Test
  public void videoAdAnswersPageWhenItRegainsFocus() {
    AppNative.requestPermission("");
    SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, false);
    ShadowLooper.idleMainLooper();
    WebActivity web = open(page, true);
    WebView wv = find(web, WebView.class);
    ((AppJS) shadowOf(wv).getJavascriptInterface("AppJS")).showVideoAd("{}");
    ShadowLooper.idleMainLooper();
    assertNull(shadowOf(wv).getLastEvaluatedJavascript());
    web.onWindowFocusChanged(true);
    assertEquals("javascript:callBackDouble('success')", shadowOf(wv).getLastEvaluatedJavascript());
    assertTrue(ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().anyMatch(l -> l.msg.matches(
        "window\\.AppNative\\.setAliLog\\('\\w+','type-REWARD_VIDEO msg-yky error-rv pId-30005 ecpm-web',false\\);")));
  }

  @Test
  public void fileChooserAnswersPickedUriOrNothing() {
    WebActivity web = open(page, true);
    WebView wv = find(web, WebView.class);
    // A one-slot array so the lambda can store the callback value.
    Uri[][] got = new Uri[1][];
    assertTrue(shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> got[0] = v, null));
    Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Uri picked = Uri.parse("content://media/external/images/1");
    shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    assertArrayEquals(new Uri[]{picked}, got[0]);

    shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> got[0] = v, null);
    chooser = shadowOf(web).getNextStartedActivityForResult().intent;
    shadowOf(web).receiveResult(chooser, Activity.RESULT_CANCELED, null);
    assertEquals(0, got[0].length);
  }

  /**
   * title picks launchWeb, false picks launchWebNoTitle; both go through AppNative, so AppActivity
   * is the one starting the screen.
   */
  private WebActivity open(String url, boolean title) {
    if (title) {
      AppNative.launchWeb(url);
    } else {
      AppNative.launchWebNoTitle(url);
    }
    return next();
  }

  private WebActivity next() {
    // Lets any launch that was posted to the main looper start before the intents are read.
    ShadowLooper.idleMainLooper();
    Intent intent;
    // Skips other activities AppActivity started. If no WebActivity intent is queued, the null
    // intent ends the test with an exception.
    do {
      intent = shadowOf(app).getNextStartedActivity();
    } while (!WebActivity.class.getName().equals(intent.getComponent().getClassName()));
    return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Only exact matches count, so a script that carries a different argument is not counted.
   */
  private static long count(String script) {
    return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
        .filter(l -> script.equals(l.msg)).count();
  }

  /**
   * A main-frame GET with a user gesture; only getUrl varies between calls.
   */
  private static WebResourceRequest request(String url) {
    return new WebResourceRequest() {
      public Uri getUrl() { return Uri.parse(url); }
      public boolean isForMainFrame() { return true; }
      public boolean isRedirect() { return false; }
      public boolean hasGesture() { return true; }
      public String getMethod() { return "GET"; }
      public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    };
  }

  private static <T extends View> T find(Activity activity, Class<T> type) {
    return find(activity.getWindow().getDecorView(), type);
  }

  /**
   * Pre-order search that can match v itself and returns the first match or null. The ViewGroup
   * check in the loop condition makes a leaf end at once.
   */
  private static <T extends View> T find(View v, Class<T> type) {
    if (type.isInstance(v)) {
      return type.cast(v);
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      T t = find(((ViewGroup) v).getChildAt(i), type);
      if (t != null) {
        return t;
      }
    }
    return null;
  }
}
