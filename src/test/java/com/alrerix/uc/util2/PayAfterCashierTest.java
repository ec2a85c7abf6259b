package com.alrerix.uc.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.GameServer;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.helper.marketad.AdActionSdk;
import com.alrerix.clogic.in.helper.room.DatabaseManager;
import com.alrerix.clogic.in.helper.room.PayEntity;
import com.alrerix.clogic.in.newpay.NewPxxActivity;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.response.ResponseLoginData;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWPayEntity;
import com.ixvivia.template.MainActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Host;

/**
 * Pay after the cashier on the UC build, whose server switches the order to the SDK's own cashier:
 * the cashier's commands, the stored order, the status queries and the game's pay callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAfterCashierTest {
    private GameServer server;
    private MainActivity game;
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.freshSdk();
        server.changeToCashier = 1;
        server.nativePay = "0";
        game = Host.start(MainActivity.class);
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                SWOutSdk.getInstance().login(game, new SWCallback<ResponseLoginData>() {
                    @Override
                    public void onSuccess(ResponseLoginData data) {
                        results.add("login");
                    }

                    @Override
                    public void onFail(SWError error) {
                    }
                });
            }
        });
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.remove("login");
            }
        });
    }

    /** The game's pay, answered by the cashier the server chose; its results are kept. */
    private <T extends Activity> T payAt(final Class<T> cashier) throws Exception {
        final SWPayEntity entity = new SWPayEntity();
        entity.setProductId("com.test.cs1");
        entity.setGamecno("game-order-1");
        entity.setRoleId("555555");
        entity.setServerId("1");
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                SWOutSdk.getInstance().pay(game, entity, new SWCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        results.add("success");
                    }

                    @Override
                    public void onFail(SWError error) {
                        results.add("fail " + error.getCode());
                    }
                });
            }
        });
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        assertEquals(cashier.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        return Host.start(cashier);
    }

    /** The H5 pay centre places the fusion order's cno and closes after paying. */
    private String orderAndClose() throws Exception {
        final SdkNetActivity page = payAt(SdkNetActivity.class);
        final String cno = Collections.max(server.orders.keySet());
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewOf(page.getWindow().getDecorView());
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                        "suwanclient:order?{\"cno\":\"" + cno + "\",\"price\":\"6.00\",\"payType\":\"alipay\"}");
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                        "suwanclient:closePayCenter?{\"goPaySuccess\":\"1\",\"cno\":\"" + cno + "\"}");
            }
        });
        PayEntity stored = DatabaseManager.getInstance().getPayDao().findByOrderId(cno);
        assertEquals("6", stored.getPrice());
        assertEquals(SdkSession.getInstance().getUser().getUserId(), stored.getUserId());
        return cno;
    }

    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the SDK's clock run on, then waits for the status queries to reach this count. */
    private void pass(Duration time, final String cno, final int queries) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int asked = 0;
                for (GameServer.Request request : server.received("pay/payStatusNew")) {
                    asked += cno.equals(request.fields.get("cno")) ? 1 : 0;
                }
                return asked == queries;
            }
        });
        Thread.sleep(200);
        Host.idle();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
        SWApplication.commonAdApi = null;
    }

    @Test
    public void paidOrderReachesTheGameAndLeavesTheTable() throws Exception {
        SWApplication.commonAdApi = (AdActionSdk) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdActionSdk.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("payEvent")) {
                            results.add("report " + args[0]);
                        }
                        return null;
                    }
                });
        String cno = orderAndClose();
        pass(Duration.ofSeconds(25), cno, 0);
        server.orders.get(cno).status = 2;
        pass(Duration.ofSeconds(5), cno, 1);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        assertEquals("[success]", results.toString());
        assertNull(DatabaseManager.getInstance().getPayDao().findByOrderId(cno));
        pass(Duration.ofSeconds(1), cno, 1);
        assertEquals("[success, report 6]", results.toString());
    }

    @Test
    public void unpaidOrderIsAskedOnceMoreAfterFiveMinutesThenDropped() throws Exception {
        String cno = orderAndClose();
        pass(Duration.ofSeconds(30), cno, 1);
        assertNotNull(DatabaseManager.getInstance().getPayDao().findByOrderId(cno));
        pass(Duration.ofMinutes(5), cno, 2);
        assertNull(DatabaseManager.getInstance().getPayDao().findByOrderId(cno));
        pass(Duration.ofMinutes(10), cno, 2);
        assertTrue(results.isEmpty());
    }

    @Test
    public void nativeCashierPlacesTheOrderAndClosesWhenPaid() throws Exception {
        server.nativePay = "1";
        NewPxxActivity page = payAt(NewPxxActivity.class);
        final WebView webView = webViewOf(page.getWindow().getDecorView());
        assertEquals(SdkSession.getInstance().getUiUrl(), shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("s=PayApi.webPayViewNew"));
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "suwanpay:alipay");
            }
        });
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl().contains("/h5/pay.html");
            }
        });
        List<GameServer.Request> orders = server.received("pay/order");
        Map<String, String> sent = orders.get(orders.size() - 1).fields;
        assertEquals("alipay", sent.get("paytype"));
        assertEquals("game-order-1", sent.get("gamecno"));
        assertEquals(SdkSession.getInstance().getUser().getUserId(), sent.get("rid"));
        assertEquals("alipay", DatabaseManager.getInstance().getPayDao()
                .findByOrderId(Collections.max(server.orders.keySet())).getPayType());
        Host.onMain(new Runnable() {
            @Override
            public void run() {
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "suwanpayover:success");
            }
        });
        assertTrue(page.isFinishing());
        assertTrue(results.isEmpty());
    }
}
