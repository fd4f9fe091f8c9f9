/*
 * Walks the account screens end to end under Robolectric against the local server: third-party and
 * account login, registration, and the account manager with its nickname, password and delete
 * screens. Each flow starts in the game activity through an AppNative call in fromGame, follows
 * started intents with next, and builds each screen with open. open keeps the screen's intent in
 * started so its parent can be fed the child's result. Server work is asynchronous, so waitFor
 * idles the looper until a screen finishes. Results reach the game only as logged bridge calls
 * after returnToGame brings it back to focus, and assertLoggedIn parses the JSON inside those
 * calls.
 */
package com.soldalin.game.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldalin.game.AppActivity;
import com.soldalin.game.AppNative;
import com.soldalin.game.R;
import com.soldalin.game.SettingActivity;
import com.soldalin.game.app.Constant;
import com.soldalin.game.manager.CocosManager;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.model.WebData;
import com.soldalin.game.network.RetrofitDao;
import com.soldalin.game.ui.web.WebActivity;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private ActivityController<AppActivity> game;
    /**
     * The intent of the screen most recently opened, handed back to receiveResult on its parent.
     */
    private Intent started;

    @Before
    public void setUp() {
        LocalServer.start();
        UserManager.getInstance().setUserInfoLocal(null);
        // Clears the game's queued callbacks held by the CocosManager singleton, so none carry
        // over between tests.
        CocosManager.getInstance().getCallback().clear();
    }

    @Test
    public void weChatAndQQNeedTheAgreementThenLogIn() {
        LoginActivity login = openLogin();
        // Tapping a third-party login before agreeing shows the agreement dialog; confirming ticks
        // the box and leaves the login screen open.
        click(login, R.id.ivLoginWx);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.dialog_check_agreement), text(dialog.findViewById(R.id.tvContent)));
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.cbAgreement)).isChecked());
        assertFalse(dialog.isShowing() || login.isFinishing());

        TextView agreement = login.findViewById(R.id.tvAgreement);
        // The first two clickable spans in the agreement text open WebActivity with
        // Constant.AGREEMENT and then Constant.PRIVACY.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(agreement);
            WebData page = (WebData) next(login, WebActivity.class).getSerializableExtra("webData");
            assertEquals(i == 0 ? Constant.AGREEMENT : Constant.PRIVACY, page.getUrl());
        }

        // With the box ticked, the same tap logs in and the game gets loginNativeCallback(true,…).
        click(login, R.id.ivLoginWx);
        assertLoggedIn(login, "window.AppNative.loginNativeCallback(true,'");

        // QQ from the settings' change-account row
        LoginActivity change = open(openSetting(), R.id.tvChange, LoginActivity.class);
        // The new login screen starts unticked, so the box is clicked first; this path reports
        // through changeUserNativeCallback instead.
        click(change, R.id.cbAgreement);
        click(change, R.id.ivLoginQQ);
        assertLoggedIn(change, "window.AppNative.changeUserNativeCallback('");
    }

    @Test
    public void accountLoginRefusesBadInputAndWrongPasswordThenLogsIn() {
        // Local checks run before any request, in this order: empty account, account format,
        // password format.
        String account = register("pw1234");
        LoginActivity login = openLogin();
        click(login, R.id.cbAgreement);
        LoginAccountActivity screen = open(login, R.id.tvAccount, LoginAccountActivity.class);
        assertRefused(screen, R.id.ivLogin, "请输入账号");
        type(screen, R.id.etAccount, "ab");
        // 'ab' is too short; account and password both need 6 to 16 letters or digits, so 'pw12'
        // is refused as well.
        assertRefused(screen, R.id.ivLogin, "账号须为6-16位字母或数字");
        type(screen, R.id.etAccount, account);
        type(screen, R.id.etPassword, "pw12");
        assertRefused(screen, R.id.ivLogin, "密码须为6-16位字母或数字");

        // A wrong password reaches the server, which toasts its message and leaves the screen
        // open.
        type(screen, R.id.etPassword, "pw9999");
        click(screen, R.id.ivLogin);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        type(screen, R.id.etPassword, "pw1234");
        click(screen, R.id.ivLogin);
        JsonObject response = assertLoggedIn(screen, "window.AppNative.loginNativeCallback(true,'");
        assertEquals(account, response.getAsJsonObject("data").get("account").getAsString());
        // Feeding RESULT_OK back to the login screen closes it too.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerFromLoginScreenClosesBothAndTellsTheGame() {
        LoginActivity login = openLogin();
        click(login, R.id.cbAgreement);
        RegisterActivity screen = open(login, R.id.tvRegister, RegisterActivity.class);
        // The nanoTime suffix keeps each run's account distinct on the shared server.
        String account = "new" + System.nanoTime() % 1000000000L;
        type(screen, R.id.etAccount, account);
        type(screen, R.id.etPassword, "abc123");
        type(screen, R.id.etConfirmPwd, "abc124");
        // A mismatched confirmation is refused locally, before any request.
        assertRefused(screen, R.id.tvRegister, "两次输入的密码不一致");

        type(screen, R.id.etConfirmPwd, "abc123");
        click(screen, R.id.tvRegister);
        JsonObject response = assertLoggedIn(screen, "window.AppNative.loginNativeCallback(true,'");
        // The registration response nests the user under data.user_info, unlike account login,
        // which puts it under data.
        assertEquals(account, response.getAsJsonObject("data").getAsJsonObject("user_info").get("account").getAsString());
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // A direct login call with the new credentials returns code 1, so the account exists on
        // the server.
        assertEquals(1, RetrofitDao.build().login(account, "abc123", null, 3).blockingFirst().code);
    }

    @Test
    public void accountManagerShowsUserAndLeadsToItsScreens() {
        // Only uuid is set, so the nickname row shows the default text.
        UserInfo user = new UserInfo();
        user.uuid = "uid-42";
        UserManager.getInstance().setUserInfoLocal(user);
        AccountManagerActivity manager = openManager();
        assertEquals(manager.getString(R.string.account_name_default), text(manager.findViewById(R.id.tvNickname)));
        assertEquals("uid-42", text(manager.findViewById(R.id.tvUId)));
        open(manager, R.id.llNickname, ChangeNicknameActivity.class);
        open(manager, R.id.tvChangePwd, ChangePasswordActivity.class);
        open(manager, R.id.tvMoreClick, LoginOffActivity.class);
    }

    @Test
    public void nicknameRefusesBadOrSensitiveNamesThenSavesOnServer() {
        String account = register("pw1234");
        AccountManagerActivity manager = openManager();
        ChangeNicknameActivity screen = open(manager, R.id.llNickname, ChangeNicknameActivity.class);
        // A space and '!' break the nickname format; the next text passes the format but fails the
        // sensitive-word check.
        type(screen, R.id.etAccount, "a b!");
        assertRefused(screen, R.id.tvModify, "昵称须为1-12位中文、字母、数字或下划线");
        type(screen, R.id.etAccount, "大傻逼");
        assertRefused(screen, R.id.tvModify, "昵称包含敏感词汇");

        type(screen, R.id.etAccount, "小画家");
        click(screen, R.id.tvModify);
        // Saving finishes with RESULT_OK, and passing that to the manager refreshes its nickname
        // from the stored user.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(manager).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("小画家", text(manager.findViewById(R.id.tvNickname)));
        assertEquals("小画家", UserManager.getInstance().getUserInfo().nickname);
        // The game learns the new name through refreshNickname once it regains focus, and a fresh
        // login shows the server kept it.
        returnToGame();
        assertTrue(ShadowLog.getLogsForTag(BRIDGE).toString().contains("window.AppNative.refreshNickname('小画家');"));
        Object data = RetrofitDao.build().login(account, "pw1234", null, 3).blockingFirst().data;
        assertTrue(data.toString().contains("nickname=小画家"));
    }

    @Test
    public void passwordScreenSetsAnAccountForAUserWithoutOne() {
        // A login with no account or password, only a generated id, yields a user without an
        // account, so the password screen lets one be typed.
        Object data = RetrofitDao.build().login(null, null, "wx_" + System.nanoTime(), 11).blockingFirst().data;
        UserManager.getInstance().setUserInfoLocal(new Gson().fromJson(new Gson().toJson(data), UserInfo.class));
        ChangePasswordActivity screen = open(openManager(), R.id.tvChangePwd, ChangePasswordActivity.class);
        assertTrue(screen.findViewById(R.id.etAccount).isEnabled());
        String account = "set" + System.nanoTime() % 1000000000L;
        type(screen, R.id.etAccount, account);
        type(screen, R.id.etPassword, "abc123");
        type(screen, R.id.etConfirmPwd, "abc321");
        assertRefused(screen, R.id.tvModify, "两次输入的密码不一致");

        type(screen, R.id.etConfirmPwd, "abc123");
        click(screen, R.id.tvModify);
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RetrofitDao.build().login(account, "abc123", null, 3).blockingFirst().code);

        // Once the stored user has an account, the field shows it and is disabled.
        UserManager.getInstance().getUserInfo().account = account;
        EditText locked = open(openManager(), R.id.tvChangePwd, ChangePasswordActivity.class).findViewById(R.id.etAccount);
        assertFalse(locked.isEnabled());
        assertEquals(account, locked.getText().toString());
    }

    @Test
    public void loginOffDeletesTheAccountAndClosesTheManager() {
        // Confirming deletion closes the screen with RESULT_OK, which also closes the manager,
        // tells the game loginOff and makes the account unknown to the server.
        String account = register("pw1234");
        AccountManagerActivity manager = openManager();
        LoginOffActivity screen = open(manager, R.id.tvMoreClick, LoginOffActivity.class);
        click(screen, R.id.tvLoginOff);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认注销", text(dialog.findViewById(R.id.tvConfirm)));
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(manager).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(manager.isFinishing());
        returnToGame();
        assertTrue(ShadowLog.getLogsForTag(BRIDGE).toString().contains("window.AppNative.loginOff();"));
        assertEquals("账号不存在", RetrofitDao.build().login(account, "pw1234", null, 3).blockingFirst().msg);
    }

    /**
     * Log tag under which calls into the game's JavaScript are recorded.
     */
    private static final String BRIDGE = "Cocos2dxJavascriptJavaBridge";

    /** Registers an account on the server and stores its user as the game would. */
    private static String register(String password) {
        String account = "acc" + System.nanoTime() % 1000000000L;
        // Only user_info is kept, converted through JSON into UserInfo the way the app stores it.
        Object user = RetrofitDao.build().register(account, password).blockingFirst().data.user_info;
        UserManager.getInstance().setUserInfoLocal(new Gson().fromJson(new Gson().toJson(user), UserInfo.class));
        return account;
    }

    private LoginActivity openLogin() {
        // loginNative with an empty argument opens the login screen.
        return fromGame(() -> AppNative.loginNative(""), LoginActivity.class);
    }

    private SettingActivity openSetting() {
        return fromGame(() -> AppNative.setting(game.get().getCacheDir().getPath()), SettingActivity.class);
    }

    /** Starts the game, makes the game's call and starts the screen the call opens. */
    private <T extends Activity> T fromGame(Runnable call, Class<T> screen) {
        // Builds a new game activity on each call and replaces game, so returnToGame targets the
        // latest one.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        call.run();
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(screen, next(game.get(), screen)).setup().get();
    }

    private AccountManagerActivity openManager() {
        return open(openSetting(), R.id.tvAccount, AccountManagerActivity.class);
    }

    /** Taps the view and starts the screen it opens. */
    private <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        click(from, id);
        // Kept so the test can return this screen's result to from.
        started = next(from, screen);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Tapping is refused locally with the toast: the screen stays and no request is shown loading. */
    private static void assertRefused(Activity screen, int id, String toast) {
        // Reset so a loading dialog from an earlier step can't count; none may appear after the
        // refused tap.
        ShadowDialog.reset();
        click(screen, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null && !screen.isFinishing());
    }

    /** Waits for the screen to close with RESULT_OK, goes back to the game and returns the response it got. */
    private JsonObject assertLoggedIn(Activity screen, String prefix) {
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        returnToGame();
        // Takes the first bridge call starting with prefix. The JSON runs from just after the
        // prefix to the last single quote, so loginNativeCallback(true,'{…}') yields {…}.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BRIDGE)) {
            if (item.msg.startsWith(prefix)) {
                JsonObject response = JsonParser.parseString(item.msg.substring(prefix.length(), item.msg.lastIndexOf('\''))).getAsJsonObject();
                assertEquals(1, response.get("code").getAsInt());
                return response;
            }
        }
        // fail throws, so null is never actually returned.
        fail(prefix + " not sent");
        return null;
    }

    /** The game screen comes back to the front and runs the queued callbacks. */
    private void returnToGame() {
        // Pause, resume and focus make the game release its queued callbacks, and idling the
        // looper then runs them.
        game.pause().resume().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view, which the user must see. */
    private static void click(Activity activity, int id) {
        // Asserting isShown first stops a tap on a hidden view from passing unnoticed.
        assertTrue(activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** The first intent the activity started for the given screen, skipping others. */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        // Fails with the screen's name once the started-activity queue runs out without a match.
        assertTrue(screen.getSimpleName() + " started", intent != null);
        return intent;
    }

    /**
     * Polls every 20 ms (parkNanos of 20,000,000 ns), idling the looper so posted work runs, and
     * fails after 10 s.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            LockSupport.parkNanos(20000000);
        }
    }
}
