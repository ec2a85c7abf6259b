package com.alrerix.clogic.in.helper.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.GameServer;

import cn.sirius.nga.properties.NGAVideoController;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;
import com.alrerix.uc.webview.WebViewContainer;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.bytedance.applog.AppLog;
import com.cy.cpssdk.CyCpsSdk;
import com.ixvivia.template.MainActivity;
import com.qiyukf.unicorn.ui.ServiceMessageActivity;
import com.welsario.xiuxian.R;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.Host;

/**
 * The plugin jobs, each selected by its manifest value and run against its SDK's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    private GameServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.freshSdk();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
        // The attribution SDK chosen at start-up is static: later tests start without one.
        SWApplication.commonAdApi = null;
    }

    @Test
    public void topOnRewardedVideoRewardsAndClosesAndAnUnknownPlacementFails() throws Exception {
        MainActivity game = startGame("SW_PLATFORM", "xlorvovo",
                "SW_AD_SDK", "com.alrerix.clogic.in.helper.plugin.ad.topon.SWTopOnAdImp");
        h5Login(game, "10001");
        List<String> events = playAd(game, "reward_video");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ATRewardVideoAd.VIDEO_MILLIS));
        assertEquals(Arrays.asList("onAdLoaded reward_video", "onAdPlayStart reward_video", "onAdPlayEnd reward_video",
                "onAdReward reward_video", "onAdClosed reward_video"), events);

        Host.onMain(() -> SWOutSdk.getInstance().playAd(game, "no_such_placement"));
        assertEquals("(no_such_placement)该广告位id未配置，请与运营确认该广告位id是否有误!", ShadowToast.getTextOfLatestToast());
        assertEquals(5, events.size());
    }

    @Test
    public void ucRewardedVideoRewardsAndCloses() throws Exception {
        MainActivity game = startGame("SW_AD_SDK", "com.ixvivia.template.ad.SWUCAdImpl",
                "SW_UC_AD_APP_ID", "uc-ad-app");
        Login login = new Login();
        Host.onMain(() -> SWOutSdk.getInstance().login(game, login));
        Host.await(() -> login.uid != null);
        List<String> events = playAd(game, "reward_video");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NGAVideoController.VIDEO_MILLIS));
        assertEquals(Arrays.asList("onAdPlayStart reward_video", "onAdReward reward_video", "onAdClosed reward_video"),
                events);
    }

    @Test
    public void attributionSdkReceivesTheLoginOfANewUser() throws Exception {
        AppLog.events.clear();
        MainActivity game = startGame("SW_PLATFORM", "xlorvovo",
                "SW_ADSDK_NAME", "xSWTouTiaoActionSDK", "SW_TOU_TIAO_APP_ID", "x200100");
        h5Login(game, "10002");
        Host.onMain(() -> SWOutSdk.getInstance().onPause(game));
        assertEquals(Arrays.asList("init 200100 lorvovo_0", "onResume", "active_app", "startApp",
                "setUserUniqueID 10002", "register examplegame true", "onPause"), AppLog.events);
        Host.await(() -> server.received("system/adReport").size() == 2);
        for (GameServer.Request report : server.received("system/adReport")) {
            assertEquals("jrtt", report.fields.get("adtype"));
        }
    }

    @Test
    public void attributionSdksReportAPaidOrderAndTheFirstLogin() throws Exception {
        server.changeToCashier = 1;
        MainActivity game = startGame("SW_ADSDK_NAME", "xSWKuaiShouActionSDK");
        Login login = new Login();
        Host.onMain(() -> SWOutSdk.getInstance().login(game, login));
        Host.await(() -> login.uid != null);
        SWPayEntity entity = new SWPayEntity();
        entity.setProductId("com.test.cs1");
        Host.onMain(() -> SWOutSdk.getInstance().pay(game, entity, null));
        SdkNetActivity page = nextScreen(SdkNetActivity.class);
        String cno = server.orders.keySet().iterator().next();
        server.orders.get(cno).status = 2;
        command(page, "suwanclient:order?{\"cno\":\"" + cno + "\",\"price\":\"6.00\",\"payType\":\"alipay\"}");
        command(page, "suwanclient:closePayCenter?{\"goPaySuccess\":\"1\",\"cno\":\"" + cno + "\"}");
        Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return reports().contains("kuaishou 2");
        });

        Host.freshSdk();
        h5Login(startGame("SW_PLATFORM", "xlorvovo", "SW_ADSDK_NAME", "xSWGDTActionSDK"), "10006");
        Host.await(() -> reports().containsAll(Arrays.asList("tencent 0", "tencent 1")));
    }

    /** The attribution reports this test's server received, as "adtype eventtype". */
    private List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (GameServer.Request report : server.received("system/adReport")) {
            reports.add(report.fields.get("adtype") + " " + report.fields.get("eventtype"));
        }
        return reports;
    }

    @Test
    public void cpsPluginReceivesInitLoginAndRoleEvents() throws Exception {
        CyCpsSdk.logs.clear();
        MainActivity game = startGame("SW_PLATFORM", "xcycps",
                "SW_CPS_SDK", "com.alrerix.clogic.in.helper.plugin.cps.cy.SWCyCpsSdkImp");
        h5Login(game, "10003");
        Host.onMain(() -> game.findViewById(R.id.search_close_btn).performClick());
        assertEquals(Arrays.asList("activityCreate", "appCreate", "onStart", "onResume", "loginLog 10003"),
                CyCpsSdk.logs.subList(0, 5));
        assertTrue(CyCpsSdk.logs.get(5).startsWith("gameLog type=3 openId=10003 playerId=1111 playerName=111"));
        assertTrue(server.received("/api").isEmpty());
    }

    @Test
    public void cpsLoginThatTheServiceRefusesGoesToTheLogServer() throws Exception {
        MainActivity game = startGame("SW_CPS_SDK", "com.alrerix.clogic.in.helper.plugin.cps.cy.SWCyCpsSdkImp");
        Login login = new Login();
        Host.onMain(() -> SWOutSdk.getInstance().login(game, login));
        // The UC channel's login stores no user id where the CPS plugin reads it.
        Host.await(() -> !server.received("/api").isEmpty());
        assertEquals("login", server.received("/api").get(0).fields.get("type"));
        assertEquals("", server.received("/api").get(0).fields.get("openid"));
        // Sent in seconds, as every request's time.
        long time = Long.parseLong(server.received("/api").get(0).fields.get("time"));
        assertTrue(Math.abs(time - System.currentTimeMillis() / 1000) < 600);
    }

    @Test
    public void oaidIsStoredAndTheDeviceActivatedOnce() throws Exception {
        startGame();
        Host.await(() -> !server.received("system/activate").isEmpty());
        String oaid = UserPrefs.getOaid(app);
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, server.received("system/activate").get(0).fields.get("oaid"));

        Host.freshSdk();
        Host.start(MainActivity.class);
        Host.await(() -> server.received("info/advParams").size() == 2);
        assertEquals(1, server.received("system/activate").size());
    }

    @Test
    public void customerServiceOpensQiyuWithTheTotalPay() throws Exception {
        MainActivity game = startGame("SW_PLATFORM", "xlorvovo", "SW_QY_APPKEY", "qy-app-key");
        h5Login(game, "10004");
        paidOrder("10004", "6.00");

        Host.onMain(() -> SWOutSdk.getInstance().openUserCenter(game));
        command(nextScreen(SdkNetActivity.class), "suwanclient:openService?{}");
        TextView window = (TextView) ((ViewGroup) nextScreen(ServiceMessageActivity.class)
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("用户: 10004\n累计充值: 6.00", window.getText().toString());
    }

    /**
     * The app started anew with this test's manifest values, which its Application reads, and the
     * device-id consent given at an earlier start; then the demo's game screen, once init has
     * brought the start-up settings.
     */
    private MainActivity startGame(String... meta) throws Exception {
        for (int i = 0; i < meta.length; i += 2) {
            Host.meta(meta[i], meta[i + 1]);
        }
        Host.onMain(() -> app.onCreate());
        UserPrefs.enableFetchAndroidIdAndMac(app);
        MainActivity game = Host.start(MainActivity.class);
        Host.await(() -> SdkSession.getInstance().getAdvParams() != null);
        return game;
    }

    /** A login through SWOutSdk on a built-in platform: its H5 page answers with a new account. */
    private void h5Login(Activity game, String rid) throws Exception {
        Login login = new Login();
        Host.onMain(() -> SWOutSdk.getInstance().login(game, login));
        SdkNetActivity page = nextScreen(SdkNetActivity.class);
        String account = "{\"rid\":\"" + rid + "\",\"username\":\"sw" + rid + "\",\"token\":\"t" + rid
                + "\",\"isnew\":\"1\",\"age\":\"20\",\"adult\":1,\"time\":\"1700000000\"}";
        command(page, "suwanclient:isNewAccountLogin?" + account);
        command(page, "suwanclient:loginCallback?" + account);
        assertEquals(rid, login.uid);
    }

    private static List<String> playAd(Activity game, String placementId) throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        Host.onMain(() -> {
            SWOutSdk.getInstance().setAdCallback(new AdEvents(events));
            SWOutSdk.getInstance().playAd(game, placementId);
        });
        Host.await(() -> events.contains("onAdPlayStart " + placementId));
        return events;
    }

    /** The screen the app started last, brought up as the system would. */
    private <T extends Activity> T nextScreen(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        Host.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Host.onMain(() -> Robolectric.buildActivity(type, started[0]).setup().get());
    }

    /** The command URL an H5 page sends. */
    private static void command(Activity screen, String url) {
        Host.onMain(() -> {
            WebView page = ((WebViewContainer) ((ViewGroup) screen.findViewById(android.R.id.content))
                    .getChildAt(0)).webView;
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        });
    }

    /** A paid order of the user at the server stand-in, as its billing would leave it. */
    private void paidOrder(String rid, String price) throws Exception {
        Constructor<GameServer.Order> order = GameServer.Order.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        order.setAccessible(true);
        GameServer.Order paid = order.newInstance("test-" + rid, rid, "com.test.cs1", price, "g-" + rid);
        paid.status = 2;
        server.orders.put(paid.cno, paid);
    }

    private static class Login implements SWCallback<ResponseLoginData> {
        volatile String uid;

        @Override
        public void onSuccess(ResponseLoginData data) {
            uid = data.getUid();
        }

        @Override
        public void onFail(SWError error) {
        }
    }

    private static class AdEvents implements IAdCallback {
        private final List<String> events;

        AdEvents(List<String> events) {
            this.events = events;
        }

        @Override
        public void onAdPlayStart(String placementId) {
            events.add("onAdPlayStart " + placementId);
        }

        @Override
        public void onAdPlayEnd(String placementId) {
            events.add("onAdPlayEnd " + placementId);
        }

        @Override
        public void onAdClosed(String placementId) {
            events.add("onAdClosed " + placementId);
        }

        @Override
        public void onAdClicked(String placementId) {
            events.add("onAdClicked " + placementId);
        }

        @Override
        public void onAdLoaded(String placementId) {
            events.add("onAdLoaded " + placementId);
        }

        @Override
        public void onAdFailed(String placementId, String msg) {
            events.add("onAdFailed " + placementId + " " + msg);
        }

        @Override
        public void onAdReward(String placementId) {
            events.add("onAdReward " + placementId);
        }
    }
}
