package com.alrerix.clogic.in;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import backend.GameServer;

import com.ixvivia.template.MainActivity;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.pluginapi.MethodHandleDecorator;

import testing.Host;

/**
 * The crash guard the app installs at start: a main-thread exception goes to the server as a
 * crash report, and the main thread goes on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashReporterTest {
    private static final String DEVICE_LOOP = "test.deviceLoop";

    /**
     * Robolectric plug-in (META-INF/services): while system property test.deviceLoop is set,
     * Looper.loop() runs as on a device, where an exception of a message leaves the loop to its
     * caller. Robolectric's own loop() catches it first and stops the main looper. The property
     * is set before the app starts (lazy application), so the guard's loop is the device one.
     */
    public static class DeviceLoop implements MethodHandleDecorator {
        @Override
        public MethodHandle decorate(Class<?> type, String name, MethodType methodType, boolean isStatic,
                                     MethodHandle handle) {
            if (handle == null || !"loop".equals(name) || !"android.os.Looper".equals(type.getName())) {
                return handle;
            }
            try {
                Method realLoop = type.getDeclaredMethod("$$robo$$android_os_Looper$loop");
                realLoop.setAccessible(true);
                MethodHandle deviceLoop = MethodHandles.lookup().unreflect(realLoop);
                MethodHandle set = MethodHandles.insertArguments(MethodHandles.lookup().findStatic(Boolean.class,
                        "getBoolean", MethodType.methodType(boolean.class, String.class)), 0, DEVICE_LOOP);
                return MethodHandles.guardWithTest(set, deviceLoop, handle);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty(DEVICE_LOOP, "true");
        server = Host.server();
        Host.freshSdk();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
        System.clearProperty(DEVICE_LOOP);
    }

    /** The crash report that tells of the given exception, or null. */
    private String crashReport(String exception) {
        for (GameServer.Request request : server.received("system/crash")) {
            if (request.fields.get("message").contains(exception)) {
                return request.fields.get("message");
            }
        }
        return null;
    }

    @Test
    public void mainThreadCrashIsReportedAndTheAppGoesOn() throws Exception {
        final MainActivity main = Host.start(MainActivity.class);
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new IllegalStateException("boom on the main thread");
        });
        final String exception = "IllegalStateException: boom on the main thread";
        Host.await(() -> crashReport(exception) != null);
        assertTrue(crashReport(exception).contains("游戏ID = 1001"));
        assertFalse(Host.onMain(() -> main.isFinishing()));
    }
}
