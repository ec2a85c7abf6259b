package com.alrerix.uc.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import backend.GameServer;

import com.alrerix.clogic.in.widget.loading.LoadingDialog;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.product.ProductRequest;
import com.alrerix.uc.util2.PermissionUtils;
import com.ixvivia.template.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private GameServer server;
    private MainActivity activity;
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.freshSdk();
        activity = Host.start(MainActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    private void send(final String productId) throws Exception {
        Host.onMain(() -> ApiClient.sendRequest(new ProductRequest(activity, productId), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                answer.set(data);
            }

            @Override
            public void onNegative(Bundle error) {
                answer.set(error);
            }
        }));
        Host.await(() -> answer.get() != null);
    }

    @Test
    public void twoRequestsAtOnceLeaveNoLoadingShown() throws Exception {
        final List<Object> answers = Collections.synchronizedList(new ArrayList<>());
        final ICallback<String> callback = new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                answers.add(data);
            }

            @Override
            public void onNegative(Bundle error) {
                answers.add(error);
            }
        };
        Host.onMain(() -> {
            ApiClient.sendRequest(new ProductRequest(activity, "com.test.cs1"), callback);
            ApiClient.sendRequest(new ProductRequest(activity, "com.test.cs1"), callback);
        });
        Host.await(() -> answers.size() == 2);
        Host.idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void requestReachesTheServerSignedAndItsAnswerComesBack() throws Exception {
        send("com.test.cs1");

        JSONObject data = new JSONObject((String) answer.get());
        assertEquals("60元宝", data.getString("productname"));
        assertEquals("success", data.getString("msg"));
        List<GameServer.Request> received = server.received("pay/product");
        Map<String, String> fields = received.get(received.size() - 1).fields;
        assertEquals("", fields.get("packagesize"));
        List<String> keys = new ArrayList<>(fields.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(fields.get(key));
        }
        assertEquals(PermissionUtils.md5Hex(values + "YOUR_SIGN_KEY"), fields.get("sign"));
    }

    @Test
    public void failedStateReachesTheCallerWithTheServersMessage() throws Exception {
        send("no.such.product");

        Bundle error = (Bundle) answer.get();
        assertEquals(0, error.getInt(ApiClient.KEY_STATE));
        assertEquals(1, error.getInt(ApiClient.KEY_CODE));
        assertEquals("商品不存在", error.getString(ApiClient.KEY_ERROR_MESSAGE));
    }

    @Test
    public void responseSignCoversEveryDataValue() throws Exception {
        JSONObject data = new JSONObject().put("cno", "1").put("price", "6.00");
        data.put("sign", PermissionUtils.md5Hex("16.00SIGN_SALT_PLACEHOLDER"));
        assertTrue(ApiClient.validateSign(data));
        assertFalse(ApiClient.validateSign(data.put("price", "0.01")));
        assertFalse(ApiClient.validateSign(new JSONObject().put("price", "6.00")));
    }
}
