package com.alrerix.clogic.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.GameServer;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.helper.room.DatabaseManager;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.dialog2.AgreementView;
import com.alrerix.uc.login.LoginRequest;
import com.alrerix.uc.pay.PayRequest;
import com.alrerix.uc.realname2.RealNameDialog;
import com.alrerix.uc.realname2.RealNameView;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;
import com.alrerix.uc.webview.WebViewContainer;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Permission;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.Host;

/**
 * The platform SDK's jobs through SWOutSdk on the non-channel platform, against the game server
 * stand-in. The H5 pages' commands are handed to their WebViewClient as the page would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlreRixTest {
    private GameServer server;
    private Activity game;
    /** The account the login page signed in with at the server. */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        server.requests.clear();
        Host.meta("SW_PLATFORM", "xlorvovo");
        SWApplication.sdkDispatcher = new SdkDispatcher(RuntimeEnvironment.getApplication());
        Host.freshSdk();
        // The device-id consent was given on an earlier start.
        UserPrefs.enableFetchAndroidIdAndMac(RuntimeEnvironment.getApplication());
        game = Host.start(Activity.class);
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    @Test
    public void initPutsTheInitDataAndStartUpSettingsInTheSessionAndCallsTheGame() throws Exception {
        init();
        assertEquals(server.antiAddiction, SdkSession.getInstance().getInitReturnData().getIsAntiAddiction());
        Host.await(() -> SdkSession.getInstance().getAdvParams() != null
                && SdkSession.getInstance().getNetParamsReturnData() != null);
        assertEquals(server.placements.get(0)[0], SdkSession.getInstance().getAdvParams().get(0).getCode());
    }

    @Test
    public void theLoginPagesLoginCallbackReachesTheGameWithTheUser() throws Exception {
        ResponseLoginData user = login();
        assertEquals(SdkSession.getInstance().getUser().getUserId(), user.getUid());
        assertEquals(server.accounts.get(token).rid, user.getUid());
    }

    @Test
    public void theLoginPageKeepsItsCommandsAndALoginWithoutAgeReachesTheGame() throws Exception {
        init();
        Result<ResponseLoginData> result = new Result<>();
        Host.onMain(() -> SWOutSdk.getInstance().login(game, result));
        WebView webView = webView(page());
        String url = "suwanclient:loginCallback?" + URLEncoder.encode("{\"rid\":\"20002\",\"username\":\"sw20002\","
                + "\"token\":\"t20002\",\"time\":\"0\",\"isnew\":\"0\",\"vsign\":\"v\",\"age\":\"\",\"adult\":\"0\"}", "UTF-8");
        assertTrue(Host.onMain(() -> shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)));
        assertEquals("20002", result.data.getUid());
    }

    @Test
    public void aPlatformNameInAnotherCaseIsTheBuiltInPlatform() {
        Host.meta("SW_PLATFORM", "xLorVovo");
        SdkDispatcher dispatcher = new SdkDispatcher(RuntimeEnvironment.getApplication());
        assertFalse(dispatcher.isChannelSdk);
        assertTrue(dispatcher.channelSdk instanceof AlreRix);
    }

    @Test
    public void logOutClearsTheSessionUser() throws Exception {
        login();
        Result<Void> result = new Result<>();
        Host.onMain(() -> SWOutSdk.getInstance().logOut(game.getApplicationContext(), result));
        assertTrue(result.success);
        assertNull(SdkSession.getInstance().getUser());
    }

    @Test
    public void roleReportReachesTheServer() throws Exception {
        String rid = login().getUid();
        SWRoleEntity role = new SWRoleEntity();
        role.setRoleId("r-7");
        role.setRoleName("Jugg");
        role.setServerId("1");
        role.setRoleLevel("16");
        Host.onMain(() -> SWOutSdk.getInstance().sendRoleCreateData(game, role));
        Host.await(() -> !server.received("role/create").isEmpty());
        assertEquals(rid, server.received("role/create").get(0).fields.get("rid"));
        assertEquals("r-7", server.received("role/create").get(0).fields.get("roleid"));
    }

    @Test
    public void payOpensTheCashierWithTheOrderAndAnUnpaidOrderReachesNoSuccess() throws Exception {
        String rid = login().getUid();
        SWPayEntity entity = new SWPayEntity();
        entity.setProductId("com.test.cs1");
        entity.setGamecno("game-order-1");
        entity.setRoleId("r-7");
        entity.setServerId("1");
        Result<Void> result = new Result<>();
        Host.onMain(() -> SWOutSdk.getInstance().pay(game, entity, result));
        SdkNetActivity cashier = page();
        String url = URLDecoder.decode(shadowOf(webView(cashier)).getLastLoadedUrl(), "UTF-8");
        assertTrue(url, url.startsWith(server.url() + "/h5/index.html?type=swPayCenter&param="));
        assertTrue(url, url.contains("\"gamecno\":\"game-order-1\"") && url.contains("\"productid\":\"com.test.cs1\""));

        // The page places the order at the server and closes after the player chose to pay.
        JSONObject order = new JSONObject(request(new PayRequest(game, rid, SdkSession.getInstance().getPay(), "")));
        String cno = order.getString("cno");
        command(cashier, "order", "{\"cno\":\"" + cno + "\",\"price\":\"6.00\",\"payType\":\"alipay\"}");
        command(cashier, "closePayCenter", "{\"goPaySuccess\":\"1\",\"cno\":\"" + cno + "\"}");
        // The status is asked 30 s later and, unpaid, once more 5 min after; then the order is dropped.
        for (int query = 1; query <= 2; query++) {
            final int count = query;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            Host.await(() -> server.received("pay/payStatusNew").size() == count);
        }
        Host.await(() -> DatabaseManager.getInstance().getPayDao().findByOrderId(cno) == null);
        assertFalse(result.success);
    }

    @Test
    public void userCenterOpensAndItsLogoutCommandReachesTheLogoutListener() throws Exception {
        login();
        Result<Void> listener = new Result<>();
        Host.onMain(() -> {
            SWOutSdk.getInstance().setLogoutListener(game, listener);
            SWOutSdk.getInstance().openUserCenter(game);
        });
        SdkNetActivity center = page();
        assertTrue(shadowOf(webView(center)).getLastLoadedUrl().startsWith(server.url() + "/h5/index.html?type=swUserCenter"));
        command(center, "logout", "");
        assertTrue(listener.success);
        assertNull(SdkSession.getInstance().getUser());
    }

    @Test
    public void theExitPagesExitCommandEndsTheApp() throws Exception {
        init();
        assertTrue(Host.onMain(() -> SWOutSdk.getInstance().hasExitGameDialog(game)));
        Host.onMain(() -> SWOutSdk.getInstance().showExitGameDialog(game));
        Dialog exitPage = ShadowDialog.getLatestDialog();
        final int[] exitStatus = {-1};
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            WebView webView = ((WebViewContainer) ((ViewGroup) exitPage.findViewById(android.R.id.content)).getChildAt(0)).webView;
            Host.onMain(() -> shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "suwanclient:exit?"));
        } finally {
            System.setSecurityManager(system);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(game.isFinishing());
    }

    @Test
    public void anUnverifiedUserVerifiesHisRealNameThenGetsHisAge() throws Exception {
        login();
        Result<Bundle> result = new Result<>();
        Host.onMain(() -> SWOutSdk.getInstance().getRealNameInfo(game, result));
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        RealNameView form = (RealNameView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Host.onMain(() -> {
            form.nameInput.setText("张三");
            form.idInput.setText("11010119900307123X");
            form.submitButton.performClick();
        });
        Host.await(() -> result.success);
        assertTrue(result.data.getInt("Age") >= 30);
        assertTrue(SdkSession.getInstance().isAdult());
    }

    @Test
    public void aRefusedInitReachesTheGameWithTheServersMessage() throws Exception {
        Host.meta("SW_GAME_ID", "x");
        Result<Void> result = new Result<>();
        Host.onMain(() -> SWOutSdk.getInstance().init(game, new SWInitEntity(), result));
        Host.await(() -> result.error != null);
        assertEquals("游戏不存在", result.error.getMsg());
        assertEquals(1, result.error.getCode());
        assertNull(SdkSession.getInstance().getInitReturnData());
    }

    @Test
    public void decliningThePrivacyAgreementFailsTheInit() throws Exception {
        UserPrefs.putBoolean(game, "HadShowInfoAgree", false);
        Result<Void> result = new Result<>();
        Host.onMain(() -> SWOutSdk.getInstance().init(game, new SWInitEntity(), result));
        AgreementView agreement = (AgreementView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        Host.onMain(() -> agreement.refuseButton.performClick());
        assertEquals("未同意个人信息保护指引", result.error.getMsg());
        assertTrue(server.received("system/init").isEmpty());
    }

    @Test
    public void anAdultsLoginGoesToThePlayTimeCheckAsAnAdult() throws Exception {
        server.antiAddiction = "1";
        init();
        Host.onMain(() -> SWOutSdk.getInstance().login(game, new Result<ResponseLoginData>()));
        command(page(), "loginCallback", "{\"rid\":\"20001\",\"username\":\"sw20001\",\"token\":\"t20001\","
                + "\"time\":\"0\",\"isnew\":\"0\",\"vsign\":\"v\",\"age\":\"36\",\"adult\":\"1\"}");
        Host.await(() -> !server.received("/time_new.php").isEmpty());
        assertEquals("1", server.received("/time_new.php").get(0).fields.get("real"));
        assertEquals("1", server.received("/time_new.php").get(0).fields.get("adult"));
    }

    @Test
    public void aLoginBeforeInitWaitsForInit() throws Exception {
        Host.onMain(() -> SWOutSdk.getInstance().login(game, new Result<ResponseLoginData>()));
        assertNull(shadowOf(game).peekNextStartedActivity());
        init();
        assertEquals(SdkNetActivity.class.getName(), shadowOf(game).peekNextStartedActivity().getComponent().getClassName());
        // The server's login page from the init answer: its intro answer has not come yet.
        assertTrue(shadowOf(webView(page())).getLastLoadedUrl().startsWith(server.url() + "/h5/index.html?type=swLogin"));
        // The waiting login runs once: a later init opens no second login page.
        init();
        Host.idle();
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    private void init() throws Exception {
        Result<Void> result = new Result<>();
        Host.onMain(() -> SWOutSdk.getInstance().init(game, new SWInitEntity(), result));
        Host.await(() -> result.success);
    }

    /** Logs in on the H5 login page with the account the page got from the server. */
    private ResponseLoginData login() throws Exception {
        init();
        Result<ResponseLoginData> result = new Result<>();
        Host.onMain(() -> SWOutSdk.getInstance().login(game, result));
        SdkNetActivity loginPage = page();
        assertTrue(shadowOf(webView(loginPage)).getLastLoadedUrl().contains("type=swLogin"));
        token = "page-" + System.nanoTime();
        command(loginPage, "loginCallback", request(new LoginRequest(game, "", token)));
        assertTrue(result.success);
        return result.data;
    }

    /** The SDK's H5 screen the game's activity started. */
    private SdkNetActivity page() throws Exception {
        Host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Host.onMain(() -> Robolectric.buildActivity(SdkNetActivity.class, intent).setup().get());
    }

    private static WebView webView(Activity page) {
        return ((WebViewContainer) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).webView;
    }

    /** The page's command, as its script sends it. */
    private static void command(Activity page, String method, String json) throws Exception {
        WebView webView = webView(page);
        String url = "suwanclient:" + method + "?" + URLEncoder.encode(json, "UTF-8");
        Host.onMain(() -> shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    /** The data the server answers to a request, as the H5 pages get it. */
    private static String request(BaseRequest request) throws Exception {
        final String[] data = new String[1];
        ApiClient.sendRequest(request, new ICallback<String>() {
            @Override
            public void onPositive(String response) {
                data[0] = response;
            }

            @Override
            public void onNegative(Bundle bundle) {
                data[0] = "";
            }
        }, false);
        Host.await(() -> data[0] != null);
        return data[0];
    }

    private static class Result<T> implements SWCallback<T> {
        T data;
        SWError error;
        boolean success;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            success = true;
        }

        @Override
        public void onFail(SWError error) {
            this.error = error;
        }
    }
}
