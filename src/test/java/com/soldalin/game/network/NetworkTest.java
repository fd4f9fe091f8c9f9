/*
 * Checks the network layer's error mapping and request shaping.
 * ResponseErrorHandle.errorResumeFunc turns each throwable into an ErrorThrowable with a code and
 * message, and CSubscriber sends items to onSuccess and errors to onError(ErrorThrowable).
 * DataManager calls turn server failures and a missing network into errors. A throwaway HttpServer
 * records request bodies to confirm that RetrofitDao adds common parameters and the user's token.
 * setUp clears the stored user, so no token is sent unless a test sets one.
 */
package com.soldalin.game.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonParseException;
import com.soldalin.game.R;
import com.soldalin.game.app.App;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.Response;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.network.exception.ErrorThrowable;
import com.soldalin.game.network.exception.NoNetworkException;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Flowable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void setUp() {
        LocalServer.start();
        UserManager.getInstance().setUserInfoLocal(null);
    }

    @Test
    public void responseErrorHandleMapsEachErrorKind() {
        App app = App.getInstance();
        String server = app.getString(R.string.error_server_unknown);
        assertError(new JsonParseException("x"), -1, app.getString(R.string.loading_error_net));
        assertError(new UnknownHostException(), -1, server);
        assertError(new ConnectException(), -1, server);
        assertError(new SocketTimeoutException(), -1, server);
        assertError(new retrofit2.HttpException(retrofit2.Response.error(500,
                okhttp3.ResponseBody.create(null, ""))), -1, server);
        assertError(new NoNetworkException(), -90001, app.getString(R.string.error_no_network));
        assertError(new ErrorThrowable(7, "seven"), 7, "seven");
        // For an unrecognised exception the message is its toString, so the class name is
        // included.
        assertError(new IllegalStateException("boom"), -90000, "java.lang.IllegalStateException: boom");
        assertError(null, -90000, app.getString(R.string.error_unknown));
    }

    /**
     * The publisher returned for e must signal an ErrorThrowable with the given code and message,
     * and an ErrorThrowable input must come back as the same instance.
     */
    private void assertError(Throwable e, int code, String msg) {
        AtomicReference<Throwable> got = new AtomicReference<>();
        try {
            // apply is declared to throw a checked exception, so any failure is rethrown as an
            // AssertionError.
            Flowable.fromPublisher(ResponseErrorHandle.<Object>errorResumeFunc().apply(e)).subscribe(o -> { }, got::set);
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        ErrorThrowable et = (ErrorThrowable) got.get();
        assertEquals(code, et.code);
        assertEquals(msg, et.msg);
        if (e instanceof ErrorThrowable) assertSame(e, et);
    }

    @Test
    public void cSubscriberMapsErrorsAndPassesItems() {
        // Both callbacks write to one reference, so each step reads whichever callback fired last.
        AtomicReference<Object> got = new AtomicReference<>();
        CSubscriber<String> s = new CSubscriber<String>() {
            @Override
            public void onSuccess(String result) {
                got.set(result);
            }

            @Override
            public void onError(ErrorThrowable error) {
                got.set(error);
            }
        };
        s.onNext("item");
        assertEquals("item", got.get());
        // This mapping differs from errorResumeFunc: null gives -90000 with an empty message, and
        // a plain RuntimeException gives -90001 with its bare message rather than its toString.
        s.onError((Throwable) null);
        assertEquals(-90000, ((ErrorThrowable) got.get()).code);
        assertEquals("", ((ErrorThrowable) got.get()).msg);
        ErrorThrowable own = new ErrorThrowable(3, "own");
        s.onError((Throwable) own);
        assertSame(own, got.get());
        s.onError(new RuntimeException("raw"));
        assertEquals(-90001, ((ErrorThrowable) got.get()).code);
        assertEquals("raw", ((ErrorThrowable) got.get()).msg);
    }

    @Test
    public void composeResponseTurnsServerFailureAndNoNetworkIntoErrors() {
        // Against the local server, an unknown account comes back as a server failure: code 0 with
        // the server's message.
        Object r = await(DataManager.login("nosuchuser", "secret1", true));
        assertEquals(0, ((ErrorThrowable) r).code);
        assertEquals("账号不存在", ((ErrorThrowable) r).msg);

        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same call fails locally with -90001 and error_no_network.
        shadowOf(cm).setActiveNetworkInfo(null);
        r = await(DataManager.login("nosuchuser", "secret1", true));
        assertEquals(-90001, ((ErrorThrowable) r).code);
        assertEquals(App.getInstance().getString(R.string.error_no_network), ((ErrorThrowable) r).msg);
    }

    @Test
    public void interceptorAddsCommonParamsAndTokenAndAppConfigReachesBaseUrl() throws Exception {
        // What the request carries, seen by a server that records it.
        AtomicReference<String> body = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) out.write(b);
            // Stored as path&body&, with the form body URL-decoded and wrapped in '&' so each
            // name=value can be matched whole, for example "/&nickname=nick&token=tok1&…&".
            body.set(ex.getRequestURI().getPath() + "&" + URLDecoder.decode(out.toString("UTF-8"), "UTF-8") + "&");
            // Replies code 1 with an empty msg so the call succeeds and blockingFirst returns.
            byte[] res = "{\"code\":1,\"msg\":\"\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, res.length);
            ex.getResponseBody().write(res);
            ex.close();
        });
        capture.start();
        try {
            String url = "http://127.0.0.1:" + capture.getAddress().getPort() + "/";
            RetrofitDao.buildUrl(url).accountNickname("nick").blockingFirst();
            // There is no stored user yet, so no token parameter may appear.
            assertFalse(body.get(), body.get().contains("token="));
            UserInfo user = new UserInfo();
            user.token = "tok1";
            UserManager.getInstance().setUserInfoLocal(user);
            RetrofitDao.buildUrl(url).accountNickname("nick").blockingFirst();
            // With a token stored, the body carries the call's own field plus the common
            // parameters, each checked verbatim.
            for (String p : new String[]{"nickname=nick", "token=tok1", "platform=gnandroid", "sys=android",
                    "apiversion=1", "appversion=24", "phone_sdk=" + android.os.Build.VERSION.SDK_INT}) {
                assertTrue(body.get(), body.get().contains("&" + p + "&"));
            }
            // getAppConfig posts to the base URL itself.
            RetrofitDao.buildUrl(url + "mlts/").getAppConfig(1).blockingFirst();
            // The path /mlts/ shows the request went to the base URL with nothing appended, and
            // test=1 carries the argument.
            assertTrue(body.get(), body.get().startsWith("/mlts/&") && body.get().contains("&test=1&"));
        } finally {
            capture.stop(0);
        }
    }

    /** Result or ErrorThrowable of a composed call, idling the main looper while it runs. */
    private static Object await(Flowable<? extends Response<?>> flowable) {
        AtomicReference<Object> got = new AtomicReference<>();
        flowable.subscribe(new CSubscriber<Response<?>>() {
            @Override
            public void onSuccess(Response<?> result) {
                got.set(result);
            }

            @Override
            public void onError(ErrorThrowable error) {
                got.set(error);
            }
        });
        // Polls for up to 10 s, idling the looper between 10 ms sleeps, and returns null if
        // nothing arrives in time.
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return got.get();
    }
}
