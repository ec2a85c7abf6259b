package com.alrerix.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.GameServer;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.SdkDispatcher;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.response.ResponseLoginData;
import com.alrerix.uc.floatview.FloatingIconView;
import com.alrerix.uc.floatwindow.LogoFloatView;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;
import com.ixvivia.template.MainActivity;
import com.welsario.xiuxian.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testing.Host;

/**
 * What runs after a login on the platform SDK (SW_PLATFORM lorvovo): the anti-addiction play-time
 * monitor, the report socket and the float icon.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggedInFeaturesTest {
    private GameServer server;
    private ActivityController<MainActivity> game;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.meta("SW_PLATFORM", "xlorvovo");
        SWApplication.sdkDispatcher = new SdkDispatcher(RuntimeEnvironment.getApplication());
        Host.freshSdk();
        // The player agreed to the device ids and the privacy terms at an earlier start.
        UserPrefs.enableFetchAndroidIdAndMac(RuntimeEnvironment.getApplication());
        UserPrefs.putBoolean(RuntimeEnvironment.getApplication(), "HadShowInfoAgree", true);
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    @Test
    public void playTimeMonitorPollsAfterLoginAndLogsOutWhenTimeIsUp() throws Exception {
        server.antiAddiction = "1";
        JSONObject account = login();
        Dialog prompt = awaitDialog("您今日还可游戏60分钟");
        assertEquals(1, server.received("/time_new.php").size());
        server.accounts.get(account.getString("token")).playStart -= 61 * 60000L;
        click(prompt, "确定");
        Dialog offline = awaitDialog("您今日的游戏时间已用完");
        assertEquals(1, server.received("/index_new.php").size());
        click(offline, "切换账号");
        assertNull(SdkSession.getInstance().getUser());
    }

    @Test
    public void reportSocketSendsReportAndHeartbeatWhileLoggedIn() throws Exception {
        final int before = server.openSockets.get();
        String rid = login().getString("rid");
        awaitSocketMessage("report", rid);
        assertEquals(before + 1, server.openSockets.get());
        // What the socket's 10 s timer runs.
        SdkSession.getInstance().getUserReturnData().sendHeartbeat();
        awaitSocketMessage("heartbeat", rid);
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                SWOutSdk.getInstance().logOut(game.get(), null);
            }
        });
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.openSockets.get() == before;
            }
        });
    }

    @Test
    public void reportSocketGivesUpAfterFourReconnects() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Host.meta("SW_SERVER_URL", "http://127.0.0.1:" + closedPort);
        SWUser user = new SWUser();
        user.setUserId("10001");
        SdkSession.getInstance().updateUser(user);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return connectErrors() > 0;
            }
        });
        Thread.sleep(300);
        int errors = connectErrors();
        SdkSession.getInstance().updateUser(null);
        assertTrue("connect errors: " + errors, errors <= 5);
    }

    @Test
    public void floatIconShowsAfterLoginWithTheGiftDotAndATapOpensTheUserCentre() throws Exception {
        login();
        final FloatingIconView icon = awaitIcon();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.findViewById(R.id.id_bok_float_view_red_point).getVisibility() == View.VISIBLE;
            }
        });
        // The icon is the server's.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable shown = ((ImageView) icon.findViewById(R.id.id_bok_float_view_icon)).getDrawable();
                return shown instanceof BitmapDrawable && shown.getIntrinsicWidth() == 96;
            }
        });
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
                icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 20, 20, 0));
            }
        });
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(game.get()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(SdkNetActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                game.pause();
            }
        });
        assertTrue(shadowOf(webView(Host.start(SdkNetActivity.class))).getLastLoadedUrl().contains("type=swUserCenter"));

        // The player takes the gift in the user centre and goes back to the game.
        server.gifts.clear();
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                game.resume();
            }
        });
        final FloatingIconView again = awaitIcon();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.received("pay/couponList").isEmpty()
                        && again.findViewById(R.id.id_bok_float_view_red_point).getVisibility() == View.INVISIBLE;
            }
        });
    }

    /** The age badge without drag: the second action of its notice takes the badge off the screen. */
    @Test
    public void theAgeBadgeLeavesTheScreenOnItsNoticesSecondAction() throws Exception {
        final MainActivity page = Host.start(MainActivity.class);
        final LogoFloatView badge = Host.onMain(new Callable<LogoFloatView>() {
            @Override
            public LogoFloatView call() {
                LogoFloatView view = new LogoFloatView(page);
                view.setParams(new WindowManager.LayoutParams());
                page.getWindowManager().addView(view, view.getParams());
                view.getChildAt(0).performClick();
                return view;
            }
        });
        click(awaitDialog("适龄提示"), "不再提示");
        assertFalse(badge.isAttachedToWindow());
    }

    /**
     * The game's screen asks for a login, the H5 page logs the player in at the server and hands
     * the result to the SDK, and the game's screen comes back.
     */
    private JSONObject login() throws Exception {
        game = Host.onMain(new Callable<ActivityController<MainActivity>>() {
            @Override
            public ActivityController<MainActivity> call() {
                return Robolectric.buildActivity(MainActivity.class).setup();
            }
        });
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkSession.getInstance().getInitReturnData() != null;
            }
        });
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                SWOutSdk.getInstance().login(game.get(), new SWCallback<ResponseLoginData>() {
                    @Override
                    public void onSuccess(ResponseLoginData data) {
                    }

                    @Override
                    public void onFail(SWError error) {
                    }
                });
                game.pause();
            }
        });
        Intent page = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(SdkNetActivity.class.getName(), page.getComponent().getClassName());
        final JSONObject account = pageLogin("token-" + System.nanoTime());
        final WebView webView = webView(Host.start(SdkNetActivity.class));
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                try {
                    shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                            "suwanclient:loginCallback?" + URLEncoder.encode(account.toString(), "UTF-8"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                game.resume();
            }
        });
        assertEquals(account.getString("rid"), SdkSession.getInstance().getUser().getUserId());
        return account;
    }

    /** The page's own login at the server: the account's rid, name, token and signature. */
    private JSONObject pageLogin(String token) throws Exception {
        String json = new JSONObject().put("token", token).toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/?ct=user&ac=fusionLogin").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    private static WebView webView(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private Dialog awaitDialog(final String text) throws Exception {
        final Dialog[] found = new Dialog[1];
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                        found[0] = dialog;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static void click(final Dialog dialog, final String label) {
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                find(dialog.getWindow().getDecorView(), label).performClick();
            }
        });
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private FloatingIconView awaitIcon() throws Exception {
        final ShadowWindowManagerImpl windows = Shadow.extract(game.get().getWindowManager());
        final FloatingIconView[] icon = new FloatingIconView[1];
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View view : windows.getViews()) {
                    if (view instanceof FloatingIconView) {
                        icon[0] = (FloatingIconView) view;
                    }
                }
                return icon[0] != null;
            }
        });
        return icon[0];
    }

    private void awaitSocketMessage(final String type, final String rid) throws Exception {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (String message : server.socketMessages) {
                    JSONObject json = new JSONObject(message);
                    if (type.equals(json.getString("type")) && rid.equals(json.getString("userid"))) {
                        return "lorvovo".equals(json.getString("platform"));
                    }
                }
                return false;
            }
        });
    }

    private static int connectErrors() {
        int errors = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk-test")) {
            if (item.msg.startsWith("connect onError")) {
                errors++;
            }
        }
        return errors;
    }
}
