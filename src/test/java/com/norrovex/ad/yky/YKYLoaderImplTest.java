/*
 * Robolectric tests for YKYLoaderImpl, initialised with one YKY vendor whose app id is "1" and
 * whose dialog size is 320x180. Each callback is a dynamic proxy that records its calls into
 * events. Log lines under the STARRY-AD-YKY tag show whether a cached or preloaded ad was reused
 * or reloaded. After each load the tests idle the main looper so that posted results arrive before
 * the assertions.
 */
package com.norrovex.ad.yky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.AdVendorEntry;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.soldalin.game.app.ADSDKInitializeMlts;
import com.soldalin.game.app.App;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YKYLoaderImplTest {

    /**
     * All proxies made by callback share this list, so its order is the order in which callbacks
     * fired across several loadAD calls. JUnit makes a new instance for each test, so the list
     * starts empty.
     */
    private final List<String> events = new ArrayList<>();
    private YKYLoaderImpl loader;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // setDialogWH(320, 180) gives the size that dialogSizeDefaultsToVendorWH expects when the
        // params set none.
        ADSDKBuilder sdkBuilder = new ADSDKBuilder.Builder().with(App.getInstance())
                .setADVendorsOrder(new IVendor[]{ADVendorBuilder.builder().setAppId("1").setAdVendorType(ADVendorType.YKY)
                        .setDialogWH(320, 180).build()})
                .build();
        loader = new YKYLoaderImpl();
        loader.initSDK(App.getInstance(), sdkBuilder);
        // A fully set-up activity and a FrameLayout container give the loader a real view tree to
        // add ad views into.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    /** Gives the SDK back the app's own setup. */
    @After
    public void tearDown() {
        new ADSDKInitializeMlts().init(App.getInstance(), new ADSDKBuilder.Builder());
    }

    @Test
    public void dialogSizeDefaultsToVendorWH() {
        // params sets no width or height, so the first event's argument list must end with the
        // vendor's 320 and 180, and exactly one view must land in the container.
        loader.loadAD(params(ADType.DIALOG_BANNER), "30004", callback(ADBannerCallback.class));
        idle();
        assertTrue(events.toString(), events.get(0).endsWith(", 320, 180]"));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void unsupportedTypesAnswerNotSupportAtOnce() {
        // There is no idle() call here, so each of the three -1002 "not support" errors must
        // already be recorded synchronously.
        loader.loadAD(params(ADType.BANNER), "30002", callback(ADBannerCallback.class));
        loader.loadAD(params(ADType.OFFERWALL_BANNER), "30002", callback(ADBannerCallback.class));
        loader.loadAD(params(ADType.INSERT_POP), "30003", callback(ADInsertCallback.class));
        assertEquals(Arrays.asList("onError[-1002, not support]", "onError[-1002, not support]", "onError[-1002, not support]"), events);
    }

    @Test
    public void cachedRewardAdIsUsedOnce() {
        // A preload, then two renders. The first render must not log the reload message, and the
        // second must log it because the cache has been used up. Four events span the three calls,
        // and the proxy answers false to abortAD.
        loader.loadAD(params(ADType.PRELOAD_REWARD_VIDEO), "30005", callback(ADVideoCallback.class));
        idle();
        loader.loadAD(params(ADType.RENDER_REWARD_VIDEO), "30005", callback(ADVideoCallback.class));
        idle();
        assertFalse(logged("renderRewardVideo ad not cache, reload new ad."));
        loader.loadAD(params(ADType.RENDER_REWARD_VIDEO), "30005", callback(ADVideoCallback.class));
        idle();
        assertTrue(logged("renderRewardVideo ad not cache, reload new ad."));
        assertEquals(Arrays.asList("onSuccess[false]", "onSuccess[true]", "abortAD", "onSuccess[true]"), events);
    }

    @Test
    public void preloadedNativeAdIsRenderedOnce() {
        // The same once-only rule applies to preloaded native dialogs: only the second
        // RENDER_DIALOG logs the reload message, and three events are expected in all.
        loader.loadAD(params(ADType.PRELOAD_DIALOG), "30004", callback(ADBannerCallback.class));
        idle();
        loader.loadAD(params(ADType.RENDER_DIALOG), "30004", callback(ADBannerCallback.class));
        idle();
        assertFalse(logged("renderDialog preload is null, reload new ad"));
        loader.loadAD(params(ADType.RENDER_DIALOG), "30004", callback(ADBannerCallback.class));
        idle();
        assertTrue(logged("renderDialog preload is null, reload new ad"));
        assertEquals(3, events.size());
    }

    private AdParamsBuilder params(ADType type) {
        AdParamsBuilder params = AdParamsBuilder.createAdType(activity, type).setContainer(container);
        params.setAdVendorEntry(new AdVendorEntry("1", 0));
        return params;
    }

    /** Records each call but printLog; abortAD answers false. */
    @SuppressWarnings("unchecked")
    private <T> T callback(Class<T> type) {
        // The proxy implements whichever callback interface is passed in, so the lambda sees every
        // interface method call.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (!method.getName().equals("printLog")) {
                // abortAD and no-argument calls are recorded by name only; the others are recorded
                // as name plus Arrays.toString(args), e.g. onError[-1002, not support].
                events.add(method.getName() + (args == null || method.getName().equals("abortAD") ? "" : Arrays.toString(args)));
            }
            // Methods returning a primitive boolean get false, because a null return for a
            // primitive return type would throw on unboxing; all other return types get null.
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    private static boolean logged(String msg) {
        // ShadowLog captures android.util.Log output; a message must equal the text exactly under
        // the YKY tag to count.
        return ShadowLog.getLogsForTag("STARRY-AD-YKY").stream().anyMatch(l -> l.msg.equals(msg));
    }

    private static void idle() {
        // Runs everything queued on the main looper, so work the loader posted to the main thread
        // finishes before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
