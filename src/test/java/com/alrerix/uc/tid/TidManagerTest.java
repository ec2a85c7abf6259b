package com.alrerix.uc.tid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alrerix.uc.config.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TidManagerTest {

    @Test
    public void tidIsFetchedOffTheMainThreadAndKept() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tid", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                byte[] body = "{\"tid\":\"T-1\",\"client_key\":\"K-1\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty(AppConfig.TID_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/tid");
        try {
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

            assertEquals("K-1", fetched.getClientKey());
            assertEquals("T-1", TidManager.getTidValue(context));
            assertEquals(1, hits.get());
        } finally {
            System.clearProperty(AppConfig.TID_URL_PROPERTY);
            server.stop(0);
        }
    }
}
