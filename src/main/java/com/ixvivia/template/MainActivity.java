/*
 * Runs a sample game screen against the SDK singleton: initialisation, login, logout, payment,
 * role reports and exit. Each lifecycle method it overrides calls super and then passes the same
 * event to the SDK. onCreate sets the layout and then requests init. The logout, pay, role and
 * exit buttons are wired only when init reports success; the first-login button is wired at once.
 * The userId field is written by the login callback and read when pay and role-report buttons are
 * clicked, and both logout paths call login again to refresh it.
 */
package com.ixvivia.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welsario.xiuxian.R;
import com.alrerix.cbase.SWOutSdk;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Assigned only in login's onSuccess, so it stays null until the first successful login; click
     * handlers read it at click time rather than capturing it once.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initSdk, which looks up R.id.none straight away; without a content view
        // findViewById returns null and setting its listener throws.
        setContentView(R.layout.notification_action);
        SWOutSdk.getInstance().onCreate(this);
        //初始化sdk
        initSdk();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SWOutSdk.getInstance().onStart(this);
    }

    // 初始化sdk
    private void initSdk() {
        SWInitEntity entity = new SWInitEntity();
        entity.setDebug(true);
        // setupButtons is called only from onSuccess, so if init fails the logout, pay, role and
        // exit buttons keep no listeners; onFail just logs and shows the SDK's message.
        SWOutSdk.getInstance().init(this, entity, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                setupButtons();
                Log.i(TAG, "onSuccess: 初始化成功");
                Toast.makeText(MainActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(SWError mrError) {
                Log.e(TAG, "onFail: 初始化失败 == " + mrError.getMsg());
                Toast.makeText(MainActivity.this, "初始化失败 == " + mrError.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });

        // Registered right after the init request without waiting for its result; when the SDK
        // reports a logout, login is started again so userId is replaced by the next account's
        // uid.
        SWOutSdk.getInstance().setLogoutListener(this, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(MainActivity.this, "退出登录回调成功", Toast.LENGTH_SHORT).show();

                //重新调用登录接口
                login(MainActivity.this);
            }

            @Override
            public void onFail(SWError mrError) {
                Toast.makeText(MainActivity.this, mrError.getMsg(), Toast.LENGTH_SHORT)
                        .show();
            }
        });

        //首次登录按钮
        Button none = (Button) findViewById(R.id.none);
        // Wired directly here rather than in setupButtons, so login can be tried even when init
        // fails.
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(MainActivity.this);
            }
        });
    }

    private void setupButtons() {
        // 退出登录按钮
        Button normal = (Button) findViewById(R.id.normal);
        normal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uses the application context rather than the activity; on success login runs
                // again, while onFail leaves the current state unchanged.
                SWOutSdk.getInstance().logOut(getApplicationContext(), new SWCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(MainActivity.this, "退出登录成功", Toast.LENGTH_SHORT)
                                .show();      //退出成功
                        //重新调用登录接口
                        login(MainActivity.this);
                    }

                    @Override
                    public void onFail(SWError mrError) {

                    }
                });
            }
        });

        //支付按钮
        Button screen = (Button) findViewById(R.id.screen);
        Activity activity = this;

        screen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 支付示例
                String productid = "com.test.cs1";
                String roleid = "555555";
                String rolename = "Jugg";
                //角色等级
                String rolelevel = "16";
                String extradata = "extradata";
                //区服id
                String serverid = "1";
                // The millisecond clock as a decimal string serves as the game order number, so
                // two clicks within the same millisecond produce the same number.
                String gamemno = System.currentTimeMillis() + "";
                String channel = "1";

                //重要字段
                SWPayEntity payEntity = new SWPayEntity();
                payEntity.setProductId(productid);
                // Read on each click, so a payment started before login succeeds carries a null
                // uid.
                payEntity.setUid(userId);  //User_id 用户id  必填
                payEntity.setRoleId(roleid);
                payEntity.setRoleName(rolename);
                payEntity.setRoleLevel(rolelevel);
                payEntity.setExtraData(extradata);  //游戏扩展信息
                payEntity.setServerId(serverid);
                payEntity.setServerName("1");
                payEntity.setGamecno(gamemno);
                payEntity.setChannel(channel);

               // These setters run after the earlier ones and overwrite them: the entity is sent
               // with role level "123" and this extra data, not "16" and "extradata".
               payEntity.setRoleLevel("123");
               payEntity.setExtraData("orderId=230630140020030000311296066991581074515136#itemId=shuwan.ty.lb006_2_1#pf_id=2#channel_id=3");
               payEntity.setBalance("100");
               payEntity.setCurrency("200");

                // Both callbacks are empty, so the payment result changes nothing on this screen.
                SWOutSdk.getInstance().pay(activity, payEntity, new SWCallback<Void>() {
                    @Override
                    public void onSuccess(Void dataResult) {
                        //支付回调 onSuccess
                    }

                    @Override
                    public void onFail(SWError rongError) {
                        //支付回调 onFail
                    }
                });
            }
        });


        String mroleid = "1111";
        String mserverid = "1";
        String mrolename = "111";
        String mroleLevel = "1";
        String mroleVipLevel = "1";
        String rolePower = "1";
        String roleCurrency = "100";
        String roleBalance = "1000";
        // Captured once when setupButtons runs, so every later role report sends the same creation
        // time.
        String roleCreateTime = System.currentTimeMillis() + "";

        // This entity is built once, when the buttons are wired, and is shared by both report
        // buttons. Each report button sets the current userId on it before sending.
        final SWRoleEntity mrRoleEntity = new SWRoleEntity();
        mrRoleEntity.setRoleId(mroleid);
        mrRoleEntity.setRoleName(mrolename);
        mrRoleEntity.setServerId(mserverid);
        mrRoleEntity.setServerName("1");
        mrRoleEntity.setRoleLevel(mroleLevel);
        mrRoleEntity.setVipLevel(mroleVipLevel);
        // Holds whatever userId is at setup time, which is null if login has not yet succeeded;
        // both click handlers set it again before sending.
        mrRoleEntity.setUserId(userId);
        mrRoleEntity.setPower(rolePower);
        mrRoleEntity.setCurrency(roleCurrency);
        mrRoleEntity.setBalance(roleBalance);
        mrRoleEntity.setRoleCreateTime(roleCreateTime);

        //角色上报赋值
        Button role = (Button) findViewById(R.id.search_close_btn);
        Activity self = this;
        role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mrRoleEntity.setUserId(userId);
                // Sends the shared entity as it stands, so its level includes any increments
                // already made by the level-up button.
                SWOutSdk.getInstance().sendRoleCreateData(self, mrRoleEntity);
            }
        });

        //角色升级上报赋值
        Button roleLogin = (Button) findViewById(R.id.search_edit_frame);
        roleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level is parsed, raised by one and written back into the shared entity:
                // starting from "1", the first click sends "2" and the next "3". The value is
                // always set from a numeric string here, so Integer.valueOf does not throw.
                String roleLevel = mrRoleEntity.getRoleLevel();
                int out = Integer.valueOf(roleLevel) + 1;
                mrRoleEntity.setRoleLevel(out + "");
                mrRoleEntity.setUserId(userId);

                SWOutSdk.getInstance().sendRoleLoginData(self, mrRoleEntity);
            }
        });


        //结束游戏
        findViewById(R.id.expand_activities_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //是否是游戏自定义弹窗
                        //true 执行SWOutSdk.getInstance().showExitGameDialog
                        //false 进行游戏自定义对话框
                        if (SWOutSdk.getInstance().hasExitGameDialog(MainActivity.this)) {
                            SWOutSdk.getInstance().showExitGameDialog(MainActivity.this);
                        } else {
                            /*启动游戏方自定义弹窗*/

                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage("确认退出游戏吗？");
                            builder.setTitle("游戏自己的对话框");
                            builder.setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            //游戏方 自己的退出

                                            MainActivity.this.finish();
                                            // finish closes this activity, and System.exit then
                                            // ends the whole process.
                                            System.exit(0);
                                        }
                                    });

                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            builder.create().show();
                        }
                    }
                });


    }

    private void login(Activity self) {
        // The success callback keeps only the uid; the time, vsign and age getters are called but
        // their results are discarded.
        SWOutSdk.getInstance().login(self, new SWCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData loginData) {
                userId = loginData.getUid();
                loginData.getTime();
                loginData.getVsign();
                loginData.getAge();
                try {
                    // Blocks whichever thread delivers the callback for 5 * 1000 = 5000 ms, after
                    // userId has already been stored.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(SWError mrError) {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SWOutSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SWOutSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SWOutSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SWOutSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SWOutSdk.getInstance().onDestroy(this);
        Log.d("mr_sdk_cn", "MainActivity  onDestroy: ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this activity is handed to the SDK together with the
        // activity.
        SWOutSdk.getInstance().handleIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started by the SDK reach it only through this forward.
        SWOutSdk.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 回调
        SWOutSdk.getInstance()
                .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult: call ...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same exit choice as the exit button: the SDK dialog if it has
        // one, otherwise the game's own confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SWOutSdk.getInstance().hasExitGameDialog(this)) {
                SWOutSdk.getInstance().showExitGameDialog(this);
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认退出游戏吗？");
                builder.setTitle("游戏自己的对话框");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


                builder.create().show();

            }
            // Returning true consumes the back key, so the default back handling does not close
            // the activity; the dialog's confirm button does that instead.
            return true;
        }
        // Every other key keeps the platform's default handling.
        return super.onKeyDown(keyCode, event);
    }
}
