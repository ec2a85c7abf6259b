package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.GameServer;

import cn.uc.gamesdk.UCGameSdk;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.uc.floatview.FloatWindow;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests need of the host: the game server stand-in, manifest meta-data as a build
 * variant would set it, the main thread, and a fresh SDK per test (its singletons outlive a test).
 */
public final class Host {
    private static GameServer server;

    private Host() {
    }

    /** A new game server stand-in for this test, with meta-data SW_SERVER_URL pointing at it. */
    public static GameServer server() throws Exception {
        GameServer last = server;
        server = new GameServer(0);
        meta("SW_SERVER_URL", server.url());
        if (last != null) {
            last.close();
        }
        return server;
    }

    /** Sets a manifest meta-data value of the app. */
    public static void meta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString(key, value);
    }

    /**
     * Forgets what the SDK and the UC SDK stand-in keep in static fields (a process has one app,
     * a test run many), so that this test's app starts them anew.
     */
    public static void freshSdk() throws Exception {
        for (Class<?> type : new Class<?>[]{SWOutSdk.class, SdkSession.class}) {
            set(type, null, "instance", null);
        }
        for (String name : new String[]{"floatView", "windowManager", "layoutParams"}) {
            set(FloatWindow.class, null, name, null);
        }
        set(ToastUtil.class, null, "lastToastTime", 0L);
        ((List<?>) get(UCGameSdk.class, UCGameSdk.defaultSdk(), "receivers")).clear();
    }

    private static Object get(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Runs on the main thread and waits for it. */
    public static void onMain(Runnable runnable) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(runnable);
        idle();
    }

    public static <T> T onMain(final Callable<T> callable) {
        final Object[] result = new Object[1];
        onMain(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = callable.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** Starts an activity as the launcher would, on the main thread. */
    public static <T extends Activity> T start(final Class<T> type) {
        return onMain(new Callable<T>() {
            @Override
            public T call() {
                return Robolectric.buildActivity(type).setup().get();
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the requests a test leaves running (start-up reports, activation) reach the server and
     * their answers the main thread while the app is still up, so that none lands in the next test.
     */
    public static void settle() throws Exception {
        int seen = -1;
        while (seen != server.requests.size()) {
            seen = server.requests.size();
            Thread.sleep(200);
            idle();
        }
    }

    /** Lets the main thread and the SDK's request threads run until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }
}
