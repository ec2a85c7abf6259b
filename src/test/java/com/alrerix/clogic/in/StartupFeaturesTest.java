package com.alrerix.clogic.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.GameServer;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.sdknet.opengame.SWGameActivity;
import com.alrerix.clogic.in.task.SWVideoActivity;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.package_.splash.FullScreenVideoView;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;
import com.alrerix.uc.dialog2.AgreementDialog;
import com.alrerix.uc.dialog2.AgreementView;
import com.alrerix.uc.dialog2.DevicePermissionView;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;
import com.alrerix.uc.webview.WebViewContainer;
import com.alrerix.uc.widget.SplashView;
import com.ixvivia.template.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Host;

/**
 * Start-up and account features: privacy agreement, device-id consent, splash video, crash
 * reporter, QQ group and mini game, each from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupFeaturesTest {
    private GameServer server;
    private Application app;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.freshSdk();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** The platform SDK's own build (SW_PLATFORM lorvovo) instead of the UC channel. */
    private void platformBuild() throws Exception {
        Host.meta("SW_PLATFORM", "xlorvovo");
        SWApplication.sdkDispatcher = new SdkDispatcher(app);
        Host.freshSdk();
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static <T> T dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        @SuppressWarnings("unchecked")
        T view = (T) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return view;
    }

    private SWCallback<Void> initCallback() {
        return new SWCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                events.add("init");
            }

            @Override
            public void onFail(SWError error) {
                events.add("init failed " + error.getMsg());
            }
        };
    }

    /** Parks the hooks as SWApplication does for the CPS plug-in and the ad SDK. */
    private void parkHooks() {
        SdkSession.getInstance().setCpsAttachBaseContextRunnable(() -> events.add("attach"));
        SdkSession.getInstance().setCpsOnCreateRunnable(() -> events.add("create"));
        SdkSession.getInstance().setCallbackRunnable(() -> events.add("ad"));
    }

    @Test
    public void parkedHooksWaitForTheAgreement() throws Exception {
        platformBuild();
        UserPrefs.putBoolean(app, "okNeedShowFetchAndroidIdAndMac", true);
        UserPrefs.putBoolean(app, "HadShowInfoAgree", false);
        parkHooks();
        final Activity activity = Host.start(Activity.class);
        Host.onMain(() -> SWOutSdk.getInstance().init(activity, new SWInitEntity(), initCallback()));
        final AgreementView agreement = dialogView();
        assertTrue(events.isEmpty());
        assertTrue(server.received("system/init").isEmpty());

        Host.onMain(() -> agreement.agreeButton.performClick());
        assertEquals("[attach, create, ad]", events.subList(0, 3).toString());
        assertTrue(UserPrefs.getBoolean(app, "HadShowInfoAgree"));
        Host.await(() -> events.contains("init"));
    }

    @Test
    public void withTheAgreementShownTheHooksRunAtInit() throws Exception {
        parkHooks();
        Host.start(MainActivity.class);
        Host.await(() -> events.size() == 3);
        assertEquals("[attach, create, ad]", events.toString());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AgreementDialog);
        }
    }

    @Test
    public void deviceConsentLeadsIntoInit() throws Exception {
        platformBuild();
        UserPrefs.putBoolean(app, "okNeedShowFetchAndroidIdAndMac", false);
        UserPrefs.putBoolean(app, "HadShowInfoAgree", true);
        final Activity activity = Host.start(Activity.class);
        Host.onMain(() -> SWOutSdk.getInstance().init(activity, new SWInitEntity(), initCallback()));
        final DevicePermissionView consent = dialogView();
        Host.idle();
        assertTrue(server.received("system/init").isEmpty());

        Host.onMain(() -> consent.agreeButton.performClick());
        assertTrue(UserPrefs.isNeedShowFetchAndroidIdAndMac(app));
        Host.await(() -> events.contains("init"));
        assertEquals(1, server.received("system/init").size());
    }

    @Test
    public void splashVideoCompletesInit() throws Exception {
        Host.meta("SW_VIDEO_PATH", "/sdcard/splash.mp4");
        final MainActivity main = Host.start(MainActivity.class);
        Host.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        final Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SWVideoActivity.class.getName(), started.getComponent().getClassName());
        assertFalse("初始化成功".equals(ShadowToast.getTextOfLatestToast()));

        final SWVideoActivity video = Host.onMain(() -> Robolectric.buildActivity(SWVideoActivity.class, started).setup().get());
        final FullScreenVideoView player = ((SplashView) content(video)).container;
        Host.onMain(() -> {
            shadowOf(player).getOnCompletionListener().onCompletion(null);
            shadowOf(main).receiveResult(started, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        });
        assertTrue(video.isFinishing());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    private MainActivity loggedIn() throws Exception {
        final MainActivity main = Host.start(MainActivity.class);
        Host.onMain(() -> SWOutSdk.getInstance().login(main, new SWCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
            }

            @Override
            public void onFail(SWError error) {
            }
        }));
        Host.await(() -> SdkSession.getInstance().getUser() != null);
        return main;
    }

    @Test
    public void qqGroupIntentCarriesTheServersKey() throws Exception {
        server.qqGroupKey = "group-" + System.nanoTime();
        final MainActivity main = loggedIn();
        Host.onMain(() -> SWOutSdk.getInstance().joinQQGroup(main));
        Host.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("k%3D" + server.qqGroupKey));

        shadowOf(app).checkActivities(true);
        Host.onMain(() -> SWOutSdk.getInstance().joinQQGroup(main));
        Host.await(() -> "请先安装手机QQ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void miniGameOpensOnlyWhenTheServerSaysShow() throws Exception {
        final MainActivity main = loggedIn();
        final SWRoleEntity role = new SWRoleEntity();
        final SWCallback<Bundle> callback = new SWCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                events.add("open");
            }

            @Override
            public void onFail(SWError error) {
                events.add("closed");
            }
        };
        server.miniGame = "0";
        Host.onMain(() -> SWOutSdk.getInstance().openGame(main, role, true, callback));
        Host.await(() -> events.size() == 1);
        Host.idle();
        assertEquals("closed", events.get(0));
        assertNull(shadowOf(main).getNextStartedActivity());

        server.miniGame = "1";
        Host.onMain(() -> SWOutSdk.getInstance().openGame(main, role, true, callback));
        Host.await(() -> events.size() == 2);
        Host.idle();
        assertEquals("open", events.get(1));
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(SWGameActivity.class.getName(), game.getComponent().getClassName());

        Host.onMain(() -> SWOutSdk.getInstance().openGame(main, role, true, callback));
        assertEquals(2, server.received("info/minigameList").size());
        assertEquals(2, events.size());

        final SWGameActivity page = Host.onMain(() -> Robolectric.buildActivity(SWGameActivity.class, game).setup().get());
        Host.onMain(() -> {
            WebView webView = ((WebViewContainer) content(page)).webView;
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "suwanclient:close?{}");
        });
        assertTrue(page.isFinishing());
        assertFalse(UserPrefs.getBoolean(app, "openStatus"));
    }

    @Test
    public void theMiniGameClosesWhenNoRoleWasReported() throws Exception {
        final MainActivity main = loggedIn();
        server.miniGame = "1";
        Host.onMain(() -> SWOutSdk.getInstance().openGame(main, null, true, new SWCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onFail(SWError error) {
            }
        }));
        Host.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent game = shadowOf(main).getNextStartedActivity();
        final SWGameActivity page = Host.onMain(() -> Robolectric.buildActivity(SWGameActivity.class, game).setup().get());
        assertTrue(page.isFinishing());
        assertFalse(UserPrefs.getBoolean(app, "openStatus"));
    }
}
