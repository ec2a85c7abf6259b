/*
 * Bridges the host SDK's CpsSdkApi lifecycle and event hooks to an optional class
 * com.cy.cpssdk.CyCpsSdk, reached only through reflection so the app builds and runs whether or
 * not that library is packaged. The constructor probes for the class once, and every forwarding
 * hook checks the resulting flag and returns early when the class is absent. Lifecycle calls pass
 * the Activity on to the library, and currentActivity serves callbacks that receive none. Login,
 * role, order and payment calls fill library beans by setter name and pass a dynamic-proxy
 * listener that logs the result code. Login, pay and order also send an AdReportRequest tagged
 * "cycps" describing the call, and login and pay queue a LogRequest when the library call fails.
 */
package com.alrerix.clogic.in.helper.plugin.cps.cy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.in.helper.plugin.cps.CpsSdkApi;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.UserPrefs;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.log2.AsyncRequester;
import com.alrerix.uc.log2.LogRequest;
import com.alrerix.uc.adreport.AdReportRequest;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SWCyCpsSdkImp implements CpsSdkApi {

    private final String logTag = "SWCyCpsSdkImp";

    /** 是否有CY CPS SDK */
    private boolean cpsSdkAvailable = false;
    /**
     * Last Activity seen by onCreate or onResume; onNewIntent and onActivityResult receive no
     * Activity and pass this one instead, so it stays null until one of those two hooks has run.
     */
    private Activity currentActivity;
    /**
     * When non-empty at the start of login it is reported once with code "0" and then cleared,
     * before and regardless of the library availability checks.
     */
    private String pendingLoginUid;
    /**
     * Loaded once in the constructor; every reflective lookup below resolves static methods on it
     * and passes null as the receiver.
     */
    private Class cyCpsSdkClass;

    public SWCyCpsSdkImp() {
        Log.d(logTag, "SWCyCpsSdkImp: SWCyCpsSdkImp()");
        // Class.forName throws ClassNotFoundException when the library is not packaged; the catch
        // leaves cpsSdkAvailable false, which turns every forwarding hook into a no-op.
        try {
            cyCpsSdkClass = Class.forName("com.cy.cpssdk.CyCpsSdk");
            cpsSdkAvailable = true;
            Log.d(logTag, "SWCyCpsSdkImp: hadCpsSdk = true");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onAppCreate(Object application) {
        Log.d(logTag, "Application onCreate: ");
        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }
        try {
            // The Object parameter is cast to Application, so any other type throws
            // ClassCastException, which the catch below prints along with lookup failures.
            Method appCreateMethod = cyCpsSdkClass.getDeclaredMethod(
                    "appCreate", new Class[] { Context.class });
            appCreateMethod.invoke(null, ((Application)application).getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the availability checks run here; nothing is forwarded to the library on
     * attachBaseContext.
     */
    @Override public void onAppAttachBaseContext(Object application, Context base) {
        Log.d(logTag, "Application attachBaseContext: ");
        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }
    }

    @Override public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.currentActivity = activity;
        Log.d(logTag, "onCreate: ");

        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }
        try {
            // The library's create hook is named activityCreate rather than onCreate, so this
            // method resolves it directly instead of going through invokeActivityMethod.
            Method onCreateMethod = cyCpsSdkClass.getDeclaredMethod(
                    "activityCreate", new Class[] { Activity.class });
            onCreateMethod.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared forwarder for lifecycle hooks whose library method takes only an Activity: the hook
     * name is used verbatim as the static method name, e.g. onStop(a) resolves
     * CyCpsSdk.onStop(Activity) and calls it with a. Lookup and invocation failures are printed
     * and swallowed, so a missing method never reaches the caller.
     */
    private void invokeActivityMethod(String methodName, Activity activity) {
        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }
        try {
            Method onCreateMethod = cyCpsSdkClass.getDeclaredMethod(
                    methodName, new Class[] { Activity.class });
            onCreateMethod.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onStart(Activity activity) {
        Log.d(logTag, "onStart: ");
        invokeActivityMethod("onStart", activity);
    }

    @Override public void onRestart(Activity activity) {
        Log.d(logTag, "onRestart: ");
        invokeActivityMethod("onRestart", activity);
    }

    @Override public void onResume(Activity activity) {
        // Refreshing currentActivity here keeps onNewIntent and onActivityResult pointed at the
        // Activity most recently resumed.
        this.currentActivity = activity;
        Log.d(logTag, "onResume: ");
        invokeActivityMethod("onResume", activity);
    }

    @Override public void onPause(Activity activity) {
        Log.d(logTag, "onPause: ");
        invokeActivityMethod("onPause", activity);
    }

    @Override public void onStop(Activity activity) {
        Log.d(logTag, "onStop: ");
        invokeActivityMethod("onStop", activity);
    }

    @Override public void onNewIntent(Intent intent) {
        Log.d(logTag, "onNewIntent: ");
        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }
        try {
            Method onNewIntentMethod = cyCpsSdkClass.getDeclaredMethod(
                    "onNewIntent", new Class[] { Activity.class, Intent.class });
            // Uses the remembered Activity because the CpsSdkApi signature supplies only the
            // Intent.
            onNewIntentMethod.invoke(null, this.currentActivity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onDestroy(Activity activity) {
        Log.d(logTag, "onDestroy: ");
        invokeActivityMethod("onDestroy", activity);
    }

    /**
     * Back presses, permission results, init and register are only logged and never reach the
     * library.
     */
    @Override public void onBackPressed(Activity activity) {
        Log.d(logTag, "onBackPressed: ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult: ");
        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }

        try {
            Method onActivityResultMethod = cyCpsSdkClass.getDeclaredMethod(
                    "onActivityResult", new Class[] { Activity.class, int.class, int.class, Intent.class });
            // The int arguments are autoboxed for invoke and unboxed by reflection to match the
            // int.class parameters in the lookup.
            onActivityResultMethod.invoke(null, this.currentActivity, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(logTag, "onRequestPermissionsResult: ");
    }

    @Override public void init(Activity activity) {
        Log.d(logTag, "init: ");
    }

    @Override public void register(Activity activity) {
        Log.d(logTag, "register: ");
    }

    /**
     * Reports the login of the stored user id through CyCpsSdk.loginLog, then, once the
     * availability checks pass, sends an AdReportRequest with code "3" whose text records the uid
     * and, on failure, the stack trace and the JSON of the fallback LogRequest.
     */
    @Override public void login(final Activity activity) {
        if (!TextUtils.isEmpty(pendingLoginUid)) {
            ApiClient.sendRequest(new AdReportRequest(activity.getApplicationContext(),
                    "cycps", "0", pendingLoginUid), null, false);
            pendingLoginUid = null;
        }
        Log.d(logTag, "login: ");
        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }
        // The uid read from UserPrefs is passed as is, including when empty, and feeds the library
        // call, the proxy's failure report and the report text.
        final String uid = UserPrefs.getUserId(activity.getApplicationContext());
        String report = String.format("创亿登录上报调用,uid=%s", uid);
        try {
            Log.d(logTag, "login: userId = " + uid);

            Class<?> cyListener = Class.forName("com.cy.cpssdk.utils.CyCpsSdkCallbackListener");
            // A dynamic proxy stands in for the library's callback interface, which cannot be
            // referenced at compile time; every call on it runs the handler below and returns
            // null.
            Object cyListenerProxy = Proxy.newProxyInstance(SWCyCpsSdkImp.class.getClassLoader(),
                    new Class[] { cyListener },
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Only single-argument calls are treated as results: the argument is
                            // read reflectively as an HttpResBean, code 0 counts as success, and
                            // any other code also reads getMsg for the log and queues a LogRequest
                            // for the failed login.
                            if (args.length == 1) {
                                Class<?> resBeanClz = Class.forName("com.cy.cpssdk.bean.HttpResBean");
                                Object resBean = args[0];
                                Method getCodeMethod = resBeanClz.getMethod("getCode");
                                int code = (Integer)getCodeMethod.invoke(resBean);
                                if (code == 0) {
                                    Log.d(logTag, "login: 登录成功");
                                } else {
                                    Method getMsgMethod = resBeanClz.getMethod("getMsg");
                                    String msg = (String)getMsgMethod.invoke(resBean);
                                    Log.d(logTag, "login: 登录失败，" + msg);
                                    AsyncRequester.send(new LogRequest(activity, "login", uid));
                                }
                            }
                            return null;
                        }
                    });
            Method loginLogMethod = cyCpsSdkClass.getDeclaredMethod(
                    "loginLog", new Class[] { String.class, cyListener });
            loginLogMethod.invoke(null, uid, cyListenerProxy);
        } catch (Exception e) {
            // Any failure lands here, including a missing class or method or an exception thrown
            // inside loginLog; a LogRequest is queued and the report text grows by ",
            // Exception:<trace>,reportToApi:<json>".
            String stackTraceInfo = getStackTraceString(e);
            LogRequest reportApiRequest = new LogRequest(activity, "login", uid);
            report = report + ", Exception:" + stackTraceInfo + ",reportToApi:" + reportApiRequest.toJson();
            AsyncRequester.send(reportApiRequest);
        }
        // Runs after both the success and the failure path, so each login that passes the
        // availability checks sends one code "3" report.
        ApiClient.sendRequest(new AdReportRequest(activity.getApplicationContext(),
                "cycps", "3", report), null, false);
    }

    /**
     * Shared by the three role hooks: builds a CyCpsSdkGameLogBean from the role and the stored
     * uid, attaches a logging proxy listener, and calls CyCpsSdk.gameLog once, twice or not at all
     * depending on the SW_CY_BL meta-data and the role level. Any exception, such as a non-numeric
     * power or level string, is printed and ends the report.
     */
    private void reportRoleData(final String methodName, Activity activity, SWRoleEntity swRole) {
        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }
        final String uid = UserPrefs.getUserId(activity.getApplicationContext());
        try {
            Class<?> cyRoleBeam = Class.forName("com.cy.cpssdk.bean.CyCpsSdkGameLogBean");
            final Object cyRoleParamInstance = cyRoleBeam.getConstructor().newInstance();
            // Maps the caller's method name to the bean type code: sendRoleCreateData gives 3,
            // sendRoleLoginData 2, sendRoleLevelUpdateData 4; any other name logs and returns
            // before the bean is filled.
            final int type;
            if (methodName.equals("sendRoleCreateData")) {
                type = 3;
            } else if (methodName.equals("sendRoleLoginData")) {
                type = 2;
            } else if (methodName.equals("sendRoleLevelUpdateData")) {
                type = 4;
            } else {
                Log.d(logTag, "角色接口: 没有当前的场景类型");
                return;
            }

            cyRoleBeam.getMethod("setPlayerId", String.class).invoke(cyRoleParamInstance,
                    swRole.getRoleId());
            cyRoleBeam.getMethod("setPlayerName", String.class).invoke(cyRoleParamInstance,
                    swRole.getRoleName());
            cyRoleBeam.getMethod("setServerId", String.class).invoke(cyRoleParamInstance,
                    swRole.getServerId());
            cyRoleBeam.getMethod("setServerName", String.class).invoke(cyRoleParamInstance,
                    swRole.getServerName());
            cyRoleBeam.getMethod("setVipLevel", String.class).invoke(cyRoleParamInstance,
                    swRole.getVipLevel());

            // The open id is the stored uid, not a role field.
            cyRoleBeam.getMethod("setOpenId", String.class).invoke(cyRoleParamInstance, uid);

            String powerStr = swRole.getPower();
            // An empty or null power becomes 0, while a non-numeric one such as "12k" makes
            // parseInt throw, which skips to the outer catch and sends nothing.
            int power = TextUtils.isEmpty(powerStr) ? 0 : Integer.parseInt(powerStr);
            cyRoleBeam.getMethod("setPower", int.class).invoke(cyRoleParamInstance, power);

            // First and total amounts are sent as 0 for every role event.
            cyRoleBeam.getMethod("setFirstAmount", int.class).invoke(cyRoleParamInstance, 0);
            cyRoleBeam.getMethod("setTotalAmount", int.class).invoke(cyRoleParamInstance, 0);

            // Unlike power, a malformed creation time is tolerated: the inner catch keeps 0, so
            // "abc" and "" both give a player time of 0.
            long roleCreateTime = 0;
            try {
                String roleCreateTimeStr = swRole.getRoleCreateTime();
                roleCreateTime = TextUtils.isEmpty(roleCreateTimeStr) ? 0 : Long.parseLong(roleCreateTimeStr);
            } catch (Exception e) { }

            cyRoleBeam.getMethod("setPlayerTime", long.class).invoke(cyRoleParamInstance, roleCreateTime);

            // Same proxy shape as in login, but failures are only logged with the method name;
            // role events queue no LogRequest.
            Class<?> cyListener = Class.forName("com.cy.cpssdk.utils.CyCpsSdkCallbackListener");
            Object cyListenerProxy = Proxy.newProxyInstance(SWCyCpsSdkImp.class.getClassLoader(),
                    new Class[] { cyListener },
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (args.length == 1) {
                                Class<?> resBeanClz = Class.forName("com.cy.cpssdk.bean.HttpResBean");
                                Object resBean = args[0];
                                Method getCodeMethod = resBeanClz.getMethod("getCode");
                                int code = (Integer)getCodeMethod.invoke(resBean);
                                if (code == 0) {
                                    Log.d(logTag, methodName + ": 角色日志成功");
                                } else {
                                    Method getMsgMethod = resBeanClz.getMethod("getMsg");
                                    String msg = (String)getMsgMethod.invoke(resBean);
                                    Log.d(logTag, methodName + ": 角色日志失败，" + msg);
                                }
                            }
                            return null;
                        }
                    });

            // The meta-data value SW_CY_BL, compared case-insensitively to "true", selects a mode
            // where the level is sent and the create report is tied to the role reaching level 2
            // instead of to the create hook.
            String isBlGame = MetaDataUtil.getMetaDataValue(
                    activity.getApplicationContext(), "SW_CY_BL");
            if ("true".equalsIgnoreCase(isBlGame)) {
                String roleLevelStr = swRole.getRoleLevel();
                // roleLevelStr is sent unparsed, while the parsed int only drives the level-2
                // check; a non-numeric level throws and aborts the report.
                int roleLevel = TextUtils.isEmpty(roleLevelStr) ? 0 : Integer.parseInt(roleLevelStr);
                cyRoleBeam.getMethod("setLevel", String.class).invoke(cyRoleParamInstance,
                        roleLevelStr);
                // 判断当前角色的角色ID是否调用过角色创建
                boolean thisRoleIdHadCallCreate = UserPrefs.getBoolean(activity,
                        swRole.getRoleId());
                // Example: a level-update call for role R1 at level "2" with no stored flag sends
                // gameLog with type 3 and then type 4, and stores true under the key R1; a later
                // call for R1 takes the normal path. The branch ignores methodName, so a create or
                // login call at level 2 triggers it too, and the flag is written only after the
                // first gameLog returns.
                if (roleLevel == 2 && !thisRoleIdHadCallCreate) {
                    int roleType = 3;
                    cyRoleBeam.getMethod("setType", int.class).invoke(cyRoleParamInstance, roleType);

                    Method onCreateMethod = cyCpsSdkClass.getDeclaredMethod(
                            "gameLog", new Class[]{cyRoleBeam, cyListener});
                    onCreateMethod.invoke(null, cyRoleParamInstance, cyListenerProxy);
                    Log.d(logTag, "invokeRoleMethod: cyRoleBeam == " + cyRoleParamInstance.toString());
                    Log.d(logTag, "invokeRoleMethod: 先调用创角...");

                    // 保存当前角色的创角已经调用过了
                    UserPrefs.putBoolean(activity, swRole.getRoleId(), true);
                    // 然后也继续调用角色升级接口
                    roleType = 4;
                    // The second call reuses the same bean and listener with only the type changed
                    // to 4.
                    cyRoleBeam.getMethod("setType", int.class).invoke(cyRoleParamInstance, roleType);
                    onCreateMethod = cyCpsSdkClass.getDeclaredMethod(
                            "gameLog", new Class[]{cyRoleBeam, cyListener});
                    onCreateMethod.invoke(null, cyRoleParamInstance, cyListenerProxy);

                    Log.d(logTag, "invokeRoleMethod: cyRoleBeam == " + cyRoleParamInstance.toString());
                    Log.d(logTag, "invokeRoleMethod: 再调用角色升级...");
                } else if (methodName.equals("sendRoleCreateData")) {
                    // 此类游戏不单独上报角色创建
                    return;
                } else {
                    // Other levels, or roles already flagged, report login and level-update with
                    // their mapped type 2 or 4.
                    cyRoleBeam.getMethod("setType", int.class).invoke(cyRoleParamInstance, type);
                    Log.d(logTag, "invokeRoleMethod: cyRoleBeam == " + cyRoleParamInstance.toString());
                    Method onCreateMethod = cyCpsSdkClass.getDeclaredMethod(
                            "gameLog", new Class[]{cyRoleBeam, cyListener});
                    onCreateMethod.invoke(null, cyRoleParamInstance, cyListenerProxy);
                }
            } else {
                // Without the meta-data flag no level is set on the bean and each hook sends one
                // gameLog with its mapped type, so create is reported here as 3.
                cyRoleBeam.getMethod("setType", int.class).invoke(cyRoleParamInstance, type);
                Method onCreateMethod = cyCpsSdkClass.getDeclaredMethod(
                        "gameLog", new Class[]{cyRoleBeam, cyListener});
                onCreateMethod.invoke(null, cyRoleParamInstance, cyListenerProxy);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name passed on must match one of the three strings checked in reportRoleData, or the
     * event is dropped after logging.
     */
    @Override public void sendRoleCreateData(Activity activity, SWRoleEntity swRole) {
        Log.d(logTag, "sendRoleCreateData: " + swRole.toString());
        reportRoleData("sendRoleCreateData", activity, swRole);
    }

    @Override public void sendRoleLoginData(Activity activity, SWRoleEntity swRole) {
        Log.d(logTag, "sendRoleLoginData: " + swRole.toString());
        reportRoleData("sendRoleLoginData", activity, swRole);
    }

    @Override public void sendRoleLevelUpdateData(Activity activity, SWRoleEntity swRole) {
        Log.d(logTag, "sendRoleLevelUpdateData: " + swRole.toString());
        reportRoleData("sendRoleLevelUpdateData", activity, swRole);
    }

    @Override public void pay(Context context, SWPay bOkPay, String orderId, String realPrice) {
        // An empty payTime makes payWithTime use the current time.
        payWithTime(context, bOkPay, orderId, realPrice, "");
    }

    /**
     * Builds a CyCpsSdkPayLogBean from the SWPay, order id, price and pay time, calls
     * CyCpsSdk.payLog with a logging proxy listener, then sends an AdReportRequest with code "2"
     * describing the call.
     */
    @Override public void payWithTime(final Context context, final SWPay bOkPay,
                              String orderId, String realPrice, String payTime) {
        Log.d(logTag, "pay: " + bOkPay.toString());
        Log.d(logTag, "pay: orderId = " + orderId);
        Log.d(logTag, "pay: realPrice = " + realPrice);
        // The uid and report text are built before the availability checks, but nothing is sent
        // when the library is absent.
        final String uid = UserPrefs.getUserId(context.getApplicationContext());
        String report = String.format("创亿支付上报调用,uid=%s, orderId=%s, realPrice=%s",
                uid, orderId, realPrice);
        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }
        try {
            Class<?> cyPayBeanClz = Class.forName("com.cy.cpssdk.bean.CyCpsSdkPayLogBean");
            Object cyPayObject = cyPayBeanClz.getConstructor().newInstance();

            cyPayBeanClz.getMethod("setOpenId", String.class).invoke(cyPayObject, uid);
            cyPayBeanClz.getMethod("setGoodsName", String.class).invoke(cyPayObject,
                    bOkPay.getProductName());
            cyPayBeanClz.getMethod("setGoodsId", String.class).invoke(cyPayObject,
                    bOkPay.getProductId());
            cyPayBeanClz.getMethod("setPlayerId", String.class).invoke(cyPayObject,
                    bOkPay.getRoleId());
            cyPayBeanClz.getMethod("setPlayerName", String.class).invoke(cyPayObject,
                    bOkPay.getRoleName());
            cyPayBeanClz.getMethod("setServerId", String.class).invoke(cyPayObject,
                    bOkPay.getServerId());
            cyPayBeanClz.getMethod("setServerName", String.class).invoke(cyPayObject,
                    bOkPay.getServerName());
            cyPayBeanClz.getMethod("setLevel", String.class).invoke(cyPayObject,
                    bOkPay.getLevel());
            cyPayBeanClz.getMethod("setVipLevel", String.class).invoke(cyPayObject,
                    bOkPay.getVip());
            cyPayBeanClz.getMethod("setOrderId", String.class).invoke(cyPayObject,
                    orderId);

            // An empty payTime falls back to now in milliseconds, a non-numeric one is swallowed
            // by the inner catch and also keeps now, and a numeric string such as "12345" is used
            // as is.
            long payTimeLong = System.currentTimeMillis();
            if (!TextUtils.isEmpty(payTime)) {
                try {
                    payTimeLong = Long.parseLong(payTime);
                } catch (Exception e) { }

            }
            cyPayBeanClz.getMethod("setPaySuccessTime", long.class).invoke(cyPayObject,
                    payTimeLong);

            // Channel matching is by substring in order: a channel containing "alipay" gives 2,
            // otherwise one containing "wxpay" gives 1, and empty, null or anything else gives 3;
            // e.g. "wxpay_h5" gives 1.
            int payTypeInt = 3;
            String payType = bOkPay.getChannel();
            if (!TextUtils.isEmpty(payType)) {
                if (payType.contains("alipay")) {
                    payTypeInt = 2;
                } else if (payType.contains("wxpay")) {
                    payTypeInt = 1;
                }
            }
            cyPayBeanClz.getMethod("setPayType", int.class).invoke(cyPayObject, payTypeInt);

            // realPrice must be a whole-number string: "600" gives 600 and empty gives 0, but
            // "6.00" makes parseInt throw, which skips payLog and takes the catch path.
            int price = TextUtils.isEmpty(realPrice) ? 0 : Integer.parseInt(realPrice);
            cyPayBeanClz.getMethod("setAmount", int.class).invoke(cyPayObject, price);

            Class<?> cyListener = Class.forName("com.cy.cpssdk.utils.CyCpsSdkCallbackListener");
            Object cyListenerProxy = Proxy.newProxyInstance(SWCyCpsSdkImp.class.getClassLoader(),
                    new Class[] { cyListener },
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // On a nonzero code the handler queues a payment LogRequest built from
                            // the same fields as the exception path below.
                            if (args.length == 1) {
                                Class<?> resBeanClz = Class.forName("com.cy.cpssdk.bean.HttpResBean");
                                Object resBean = args[0];
                                Method getCodeMethod = resBeanClz.getMethod("getCode");
                                int code = (Integer)getCodeMethod.invoke(resBean);
                                if (code == 0) {
                                    Log.d(logTag, "pay: 充值成功");
                                } else {
                                    Method getMsgMethod = resBeanClz.getMethod("getMsg");
                                    String msg = (String)getMsgMethod.invoke(resBean);
                                    Log.d(logTag, "pay: 充值失败，" + msg);
                                    AsyncRequester.send(new LogRequest(context, "pay", uid, orderId,
                                            realPrice, bOkPay.getServerId(), bOkPay.getRoleId(), bOkPay.getRoleName()));
                                }
                            }
                            return null;
                        }
                    });

            Method orderLogMethod = cyCpsSdkClass.getMethod(
                    "payLog", new Class[] { cyPayBeanClz, cyListener });
            orderLogMethod.invoke(null, cyPayObject, cyListenerProxy);
        } catch (Exception e) {
            // The failure path queues the payment LogRequest and extends the report text with the
            // stack trace and that request's JSON before the code "2" report goes out.
            String stackTraceInfo = getStackTraceString(e);
            LogRequest reportApiRequest = new LogRequest(context, "pay", uid, orderId,
                    realPrice, bOkPay.getServerId(), bOkPay.getRoleId(), bOkPay.getRoleName());
            report += ", Exception:" + stackTraceInfo;
            report = report + ",reportToApi:" + reportApiRequest.toJson();
            AsyncRequester.send(reportApiRequest);
        }
        ApiClient.sendRequest(new AdReportRequest(context.getApplicationContext(),
                "cycps", "2", report), null, false);
    }

    /**
     * Mirrors payWithTime except that no pay success time is set on the bean, the library call is
     * orderLog, a failure only extends the report text without queuing a LogRequest, and the
     * AdReportRequest carries code "4".
     */
    @Override public void createOrder(Context context, SWPay bOkPay,
                             String orderId, String realPrice, String orderTime) {
        Log.d(logTag, "order: " + bOkPay.toString());
        Log.d(logTag, "order: orderId = " + orderId);
        Log.d(logTag, "order: realPrice = " + realPrice);
        final String uid = UserPrefs.getUserId(context.getApplicationContext());
        String report = String.format("创亿下单上报调用,uid=%s, orderId=%s, realPrice=%s",
                uid, orderId, realPrice);
        if (!cpsSdkAvailable) {
            return;
        }
        if (cyCpsSdkClass == null) {
            return;
        }
        try {
            Class<?> cyPayBeanClz = Class.forName("com.cy.cpssdk.bean.CyCpsSdkPayLogBean");
            Object cyPayObject = cyPayBeanClz.getConstructor().newInstance();

            cyPayBeanClz.getMethod("setOpenId", String.class).invoke(cyPayObject, uid);
            cyPayBeanClz.getMethod("setGoodsName", String.class).invoke(cyPayObject,
                    bOkPay.getProductName());
            cyPayBeanClz.getMethod("setGoodsId", String.class).invoke(cyPayObject,
                    bOkPay.getProductId());
            cyPayBeanClz.getMethod("setPlayerId", String.class).invoke(cyPayObject,
                    bOkPay.getRoleId());
            cyPayBeanClz.getMethod("setPlayerName", String.class).invoke(cyPayObject,
                    bOkPay.getRoleName());
            cyPayBeanClz.getMethod("setServerId", String.class).invoke(cyPayObject,
                    bOkPay.getServerId());
            cyPayBeanClz.getMethod("setServerName", String.class).invoke(cyPayObject,
                    bOkPay.getServerName());
            cyPayBeanClz.getMethod("setLevel", String.class).invoke(cyPayObject,
                    bOkPay.getLevel());
            cyPayBeanClz.getMethod("setVipLevel", String.class).invoke(cyPayObject,
                    bOkPay.getVip());
            cyPayBeanClz.getMethod("setOrderId", String.class).invoke(cyPayObject,
                    orderId);

            int payTypeInt = 3;
            String payType = bOkPay.getChannel();
            if (!TextUtils.isEmpty(payType)) {
                if (payType.contains("alipay")) {
                    payTypeInt = 2;
                } else if (payType.contains("wxpay")) {
                    payTypeInt = 1;
                }
            }
            cyPayBeanClz.getMethod("setPayType", int.class).invoke(cyPayObject, payTypeInt);

            // The same price rule as in payWithTime applies, so a non-numeric price skips orderLog
            // and only shows up in the report text.
            int price = TextUtils.isEmpty(realPrice) ? 0 : Integer.parseInt(realPrice);
            cyPayBeanClz.getMethod("setAmount", int.class).invoke(cyPayObject, price);

            Class<?> cyListener = Class.forName("com.cy.cpssdk.utils.CyCpsSdkCallbackListener");
            Object cyListenerProxy = Proxy.newProxyInstance(SWCyCpsSdkImp.class.getClassLoader(),
                    new Class[] { cyListener },
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Results are only logged here; a failed order queues nothing.
                            if (args.length == 1) {
                                Class<?> resBeanClz = Class.forName("com.cy.cpssdk.bean.HttpResBean");
                                Object resBean = args[0];
                                Method getCodeMethod = resBeanClz.getMethod("getCode");
                                int code = (Integer)getCodeMethod.invoke(resBean);
                                if (code == 0) {
                                    Log.d(logTag, "order: 下单成功");
                                } else {
                                    Method getMsgMethod = resBeanClz.getMethod("getMsg");
                                    String msg = (String)getMsgMethod.invoke(resBean);
                                    Log.d(logTag, "order: 下单失败，" + msg);
                                }
                            }
                            return null;
                        }
                    });

            Method orderLogMethod = cyCpsSdkClass.getMethod(
                    "orderLog", new Class[] { cyPayBeanClz, cyListener });
            orderLogMethod.invoke(null, cyPayObject, cyListenerProxy);
        } catch (Exception e) {
            e.printStackTrace();
            report = report + ", Exception:" + getStackTraceString(e);
        }
        // Sent on both paths, so a failure's stack trace reaches the code "4" report.
        ApiClient.sendRequest(new AdReportRequest(context.getApplicationContext(),
                "cycps", "4", report), null, false);
    }

    /**
     * Renders the exception's full stack trace into a string through a PrintWriter over a
     * StringWriter; the finally block closes both after the return value is computed, and the
     * fixed fallback text is returned only if rendering itself throws.
     */
    public static String getStackTraceString(Exception e) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);

            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
            return sw.toString();
        } catch (Exception ex) {
            // ignore
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        return "printStackTrace()转换错误";
    }
}
