package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import backend.GameServer;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alrerix.clogic.in.helper.plugin.ad.AdSdkApi;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.uc.util2.UserPrefs;

import java.security.Permission;
import java.util.Map;

import org.cocos2dx.javascript.lorvovo_sdk.SW_SDK;
import org.cocos2dx.javascript.mode.StatisticsModel;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.Host;

/**
 * A Cocos game's side: its activity calls SW_SDK, and every answer comes back through
 * SDKManager.CallBack (the stand-in prints each one).
 */
@RunWith(RobolectricTestRunner.class)
public class CocosBridgeTest {
    private GameServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.freshSdk();
        SDKManager.events.clear();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    private void startGame() {
        game = Host.start(Activity.class);
        SDKManager.activity = game;
        Host.onMain(() -> {
            SW_SDK.onCreate(game.getApplication());
            SW_SDK.onCreate2(game);
        });
    }

    private String[] await(final String event) throws Exception {
        Host.await(() -> event(event) != null);
        return event(event);
    }

    private static String[] event(String name) {
        for (String[] event : SDKManager.events) {
            if (event[0].equals(name)) {
                return event;
            }
        }
        return null;
    }

    /** The README's example: init, login, a role, a pay, logout and the back key, as a game runs them. */
    @Test
    public void gameRunsInitLoginRolePayAndExitThroughTheBridge() throws Exception {
        startGame();
        Host.onMain(() -> SW_SDK.init(game));
        assertEquals("{\"sdkID\": \"1\", \"platformID\": \"1\" }", await("init")[1]);

        Host.onMain(() -> SW_SDK.setLogoutListener(game));
        Host.onMain(() -> SW_SDK.login(game));
        String uid = new JSONObject(await("login")[1]).getString("uid");
        String token = server.received("user/fusionLogin").get(0).fields.get("token");
        assertEquals(server.accounts.get(token).rid, uid);

        Host.onMain(() -> SW_SDK.sendRoleLoginData(game, "{\"RoleId\":\"r7\",\"RoleName\":\"勇者\","
                + "\"ServerId\":\"s2\",\"ServerName\":\"二区\",\"RoleLevel\":\"12\",\"RoleCreateTime\":\"1700000000\"}"));
        SDKParams role = UCGameSdk.defaultSdk().getRoleData();
        assertEquals("r7", role.get("roleId"));
        assertEquals(12L, role.get("roleLevel"));
        assertEquals("二区", role.get("zoneName"));

        Host.onMain(() -> SW_SDK.pay(game, "{\"ProductId\":\"com.test.cs1\",\"RoleId\":\"r7\",\"RoleName\":\"勇者\","
                + "\"ServerId\":\"s2\",\"ServerName\":\"二区\",\"RoleLevel\":\"12\",\"Gamecno\":\"g-100\",\"ExtraData\":\"x\"}"));
        Host.await(() -> !server.received("pay/fusionOrder").isEmpty());
        Map<String, String> order = server.received("pay/fusionOrder").get(0).fields;
        assertEquals(uid, order.get("rid"));
        assertEquals("r7", order.get("roleid"));
        assertEquals("g-100", order.get("gamecno"));
        assertEquals("x", order.get("extradata"));

        Host.onMain(() -> SW_SDK.logOut(game));
        assertNull(await("logOut")[2]);

        // The UC SDK has its own exit, so the back key ends the app instead of answering "hasExitGameDialog".
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            assertFalse(Host.onMain(() -> SW_SDK.onKeyDown(game, KeyEvent.KEYCODE_MENU, null)));
            assertTrue(Host.onMain(() -> SW_SDK.onKeyDown(game, KeyEvent.KEYCODE_BACK, null)));
            Host.await(() -> exitStatus[0] == 0);
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(game.isFinishing());
    }

    /** A game whose Application is its own: SW_SDK.onCreate gives the SDK its context and dispatcher. */
    @Test
    @Config(application = MyApplication.class)
    public void applicationThatIsNotAnSWApplicationStartsTheSdkThroughTheDelegate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host.meta("SW_PLATFORM", "xlorvovo");
        UserPrefs.enableFetchAndroidIdAndMac(app);
        UserPrefs.putBoolean(app, "HadShowInfoAgree", true);
        startGame();
        assertSame(app, SWAppDelegate.context);
        Host.onMain(() -> SW_SDK.init(game));
        assertEquals("{\"sdkID\": \"1\", \"platformID\": \"1\" }", await("init")[1]);
        assertEquals(1, server.received("system/init").size());
    }

    /** The ad plugin named in SW_AD_SDK reports to the adapter SW_SDK registers. */
    @Test
    public void adResultsReachTheGameAsEvents() throws Exception {
        Host.meta("SW_AD_SDK", RewardingAd.class.getName());
        startGame();
        SW_SDK.setAdCallback();
        Host.onMain(() -> SW_SDK.playAd(game, "reward_video"));
        assertEquals("onAdReward", SDKManager.events.get(0)[0]);
        assertEquals("onAdClosed", SDKManager.events.get(1)[0]);
    }

    /** A rewarded-ad plugin whose video is watched to the end. */
    public static class RewardingAd implements AdSdkApi {
        private IAdCallback callback;

        @Override
        public void init(Context context, String appId, String appKey) {
        }

        @Override
        public void playAd(Activity activity, String placementId) {
            callback.onAdReward(placementId);
            callback.onAdClosed(placementId);
        }

        @Override
        public void setAdCallback(IAdCallback adCallback) {
            callback = adCallback;
        }
    }

    @Test
    public void statisticsGiveTheDeviceJson() throws Exception {
        startGame();
        StatisticsModel.instance().init(game);
        JSONObject statistics = new JSONObject(Host.onMain(() -> StatisticsModel.instance().getStatisticsJsonString()));
        assertEquals("35", statistics.getString("andriodSdkVersion"));
        assertEquals("0", statistics.getString("notchHeight"));
        assertEquals(game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionName,
                statistics.getString("version_name"));
    }
}
