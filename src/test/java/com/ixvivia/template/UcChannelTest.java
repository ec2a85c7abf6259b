package com.ixvivia.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import backend.GameServer;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.newpay.NewPxxActivity;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;
import com.welsario.xiuxian.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.Host;

/** The UC channel's jobs, from MainActivity's buttons and SWOutSdk, against the UC SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UcChannelTest {
    private GameServer server;

    /** What a game callback heard: the data, or the error. */
    static class Heard<T> implements SWCallback<T> {
        volatile boolean done;
        T data;
        SWError error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(SWError err) {
            error = err;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.freshSdk();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static SDKEventReceiver receiver() throws Exception {
        return (SDKEventReceiver) field(field(SWApplication.sdkDispatcher, "channelSdk"), "eventReceiver");
    }

    /** Delivers a UC event to SWUCSdk's receiver, as the UC SDK would. */
    private static void deliver(final int event, final Object... args) throws Exception {
        final SDKEventReceiver receiver = receiver();
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, args);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }

    private static <T> Heard<T> heard(Heard<T> heard) throws Exception {
        Host.await(() -> heard.done);
        return heard;
    }

    private static void awaitToast(String text) throws Exception {
        Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static MainActivity startInitialized() throws Exception {
        MainActivity activity = Host.start(MainActivity.class);
        awaitToast("初始化成功");
        return activity;
    }

    private static Heard<ResponseLoginData> login(final Activity activity) throws Exception {
        final Heard<ResponseLoginData> login = new Heard<>();
        Host.onMain(() -> SWOutSdk.getInstance().login(activity, login));
        return heard(login);
    }

    private static Heard<Void> pay(final Activity activity, String productId) throws Exception {
        final SWPayEntity entity = new SWPayEntity();
        entity.setProductId(productId);
        entity.setRoleId("555555");
        entity.setRoleName("Jugg");
        entity.setServerId("1");
        entity.setGamecno("game-" + System.nanoTime());
        final Heard<Void> pay = new Heard<>();
        Host.onMain(() -> SWOutSdk.getInstance().pay(activity, entity, pay));
        return pay;
    }

    private static void click(Activity activity, int id) {
        Host.onMain(() -> activity.findViewById(id).performClick());
    }

    @Test
    public void initWiresTheButtons() throws Exception {
        MainActivity activity = startInitialized();
        assertTrue(activity.findViewById(R.id.normal).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.screen).hasOnClickListeners());
    }

    @Test
    public void ucInitFailureReachesTheGame() throws Exception {
        // No onCreate: the receiver is not registered, so the stand-in's init result goes nowhere.
        final Activity activity = Host.onMain(() -> Robolectric.buildActivity(Activity.class).setup().get());
        final Heard<Void> init = new Heard<>();
        Host.onMain(() -> SWOutSdk.getInstance().init(activity, new SWInitEntity(), init));
        deliver(2, "游戏ID无效");
        assertEquals(-1, heard(init).error.getCode());
        assertEquals("游戏ID无效", init.error.getMsg());
    }

    @Test
    public void loginReachesTheGameWithTheBackendUser() throws Exception {
        MainActivity activity = startInitialized();
        int before = server.received("user/fusionLogin").size();
        ResponseLoginData data = login(activity).data;
        List<GameServer.Request> logins = server.received("user/fusionLogin");
        assertEquals(before + 1, logins.size());
        String token = logins.get(before).fields.get("token");
        assertTrue(token.startsWith("uc-"));
        assertEquals(server.accounts.get(token).rid, data.getUid());
        assertEquals("sw" + data.getUid(), data.getUserName());
    }

    @Test
    public void ucLoginFailureReachesTheGame() throws Exception {
        final MainActivity activity = startInitialized();
        final SDKEventReceiver receiver = receiver();
        final Heard<ResponseLoginData> login = new Heard<>();
        Host.onMain(() -> {
            // The stand-in's session goes nowhere; the test answers with a failure.
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            SWOutSdk.getInstance().login(activity, login);
        });
        deliver(5, "用户取消登录");
        assertEquals(-1, heard(login).error.getCode());
        assertEquals("用户取消登录", login.error.getMsg());
    }

    @Test
    public void logoutFromTheApplicationContextReachesCallbackAndListener() throws Exception {
        final MainActivity activity = startInitialized();
        final Heard<Void> listener = new Heard<>();
        final Heard<Void> logout = new Heard<>();
        Host.onMain(() -> {
            SWOutSdk.getInstance().setLogoutListener(activity, listener);
            SWOutSdk.getInstance().logOut(activity.getApplicationContext(), logout);
        });
        assertNull(heard(logout).error);
        assertNull(heard(listener).error);
    }

    @Test
    public void payUnpaidThenPaidReachesTheGame() throws Exception {
        MainActivity activity = startInitialized();
        String rid = login(activity).data.getUid();
        int before = server.received("pay/fusionOrder").size();
        Heard<Void> pay = heard(pay(activity, "com.test.cs1"));
        assertEquals(-1, pay.error.getCode());
        GameServer.Request order = server.received("pay/fusionOrder").get(before);
        assertEquals(rid, order.fields.get("rid"));
        assertEquals("fusionpay", order.fields.get("channel"));
        // The billing side later reports the order paid.
        pay.done = false;
        deliver(7, new OrderInfo("cno", "6.00"));
        assertTrue(pay.done);
        assertNull(pay.data);
    }

    @Test
    public void aPayThatCannotStartReachesTheGameAsFailure() throws Exception {
        MainActivity activity = startInitialized();
        // The product lookup fails.
        assertEquals("商品不存在", heard(pay(activity, "no.such.product")).error.getMsg());
        // Nobody is logged in: the server refuses the order.
        Heard<Void> refused = heard(pay(activity, "com.test.cs1"));
        assertEquals(-1, refused.error.getCode());
        assertEquals("支付未完成", refused.error.getMsg());
    }

    @Test
    public void aRepeatedLaunchKeepsTheUcEventsComing() throws Exception {
        MainActivity activity = startInitialized();
        Intent repeat = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Host.onMain(() -> {
            Activity second = Robolectric.buildActivity(Activity.class, repeat).setup().get();
            SWOutSdk.getInstance().onCreate(second);
            SWOutSdk.getInstance().onDestroy(second);
        });
        assertEquals("sw", login(activity).data.getUserName().substring(0, 2));
    }

    @Test
    public void changeOpensTheOriginalCashierByNativePay() throws Exception {
        MainActivity activity = startInitialized();
        login(activity);
        server.changeToCashier = 1;
        try {
            for (String nativePay : new String[]{"0", "1"}) {
                server.nativePay = nativePay;
                pay(activity, "com.test.cs1");
                Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(("1".equals(nativePay) ? NewPxxActivity.class : SdkNetActivity.class).getName(),
                        started.getComponent().getClassName());
            }
        } finally {
            server.changeToCashier = 0;
            server.nativePay = "0";
        }
    }

    @Test
    public void payWithoutProductIdOnlyToasts() throws Exception {
        MainActivity activity = startInitialized();
        int before = server.received("pay/product").size();
        pay(activity, "");
        assertEquals("商品id为空，请研发检查商品id是否已传", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.received("pay/product").size());
    }

    @Test
    public void roleButtonsSubmitTheRole() throws Exception {
        MainActivity activity = startInitialized();
        click(activity, R.id.search_close_btn);
        SDKParams role = UCGameSdk.defaultSdk().getRoleData();
        assertEquals("1111", role.get("roleId"));
        assertEquals("111", role.get("roleName"));
        assertEquals(1L, role.get("roleLevel"));
        assertEquals("1", role.get("zoneId"));
        assertEquals("1", role.get("zoneName"));
        assertTrue((Long) role.get("roleCTime") > 0);
        int before = server.received("role/login").size();
        click(activity, R.id.search_edit_frame);
        assertEquals(2L, UCGameSdk.defaultSdk().getRoleData().get("roleLevel"));
        // The platform's role report goes out too; let it finish within this test.
        Host.await(() -> server.received("role/login").size() > before);
    }

    @Test
    public void exitEndsTheApp() throws Exception {
        MainActivity activity = startInitialized();
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            click(activity, R.id.expand_activities_button);
            Host.await(() -> status[0] == 0);
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userCenterToasts() throws Exception {
        MainActivity activity = startInitialized();
        Host.onMain(() -> SWOutSdk.getInstance().openUserCenter(activity));
        assertEquals("暂无法打开用户中心", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceToasts() throws Exception {
        MainActivity activity = startInitialized();
        Host.onMain(() -> SWOutSdk.getInstance().openCustomerService(activity));
        assertEquals("暂无法打开客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameInfoGivesTheAge() throws Exception {
        MainActivity activity = startInitialized();
        Heard<Bundle> info = new Heard<>();
        Host.onMain(() -> SWOutSdk.getInstance().getRealNameInfo(activity, info));
        assertEquals(20, info.data.getInt("Age"));
    }
}
