package com.alrerix.uc.tid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.GameServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class TidManagerTest {

    @Test
    public void tidIsFetchedOffTheMainThreadAndKept() throws Exception {
        GameServer server = Host.server();
        final Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<TidInfo> onMain = new AtomicReference<TidInfo>();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(new Runnable() {
            public void run() {
                onMain.set(TidManager.loadTid(context));
            }
        });
        assertNull(onMain.get());

        // The test thread is not the main thread: the TID is fetched here.
        TidInfo fetched = TidManager.loadTid(context);

        assertEquals(16, fetched.getClientKey().length());
        assertEquals(fetched.getTid(), TidManager.getTidValue(context));
        assertEquals(1, server.received("/tid").size());
    }
}
