package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.GameServer;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.uc.util2.SdkSession;

import java.lang.reflect.Field;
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

    /** The game server stand-in, with meta-data SW_SERVER_URL pointing at it. */
    public static GameServer server() throws Exception {
        if (server == null) {
            server = new GameServer(0);
        }
        meta("SW_SERVER_URL", server.url());
        return server;
    }

    /** Sets a manifest meta-data value of the app. */
    public static void meta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString(key, value);
    }

    /** Forgets the SDK's singletons, so that the next call builds them for this test's app. */
    public static void freshSdk() throws Exception {
        for (Class<?> type : new Class<?>[]{SWOutSdk.class, SdkSession.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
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
