/*
 * Handles the customer-service request result by parsing the response as JSON, reading a nested
 * JSON string under "info" and its "QQGroupKey" value, then opening a deep link on the task's
 * activity. A missing or empty piece stops the flow with a toast, and onNegative shows the
 * "errorMessage" value from the error bundle.
 */
package com.alrerix.channel.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.device.Logger;
import com.alrerix.package_.device.ToastUtil;

import org.json.JSONObject;

public class CustomerServiceInfoCallback implements ICallback<String> {

    public final CustomerServiceTask customerServiceTask;

    public CustomerServiceInfoCallback(CustomerServiceTask customerServiceTask) {
        this.customerServiceTask = customerServiceTask;
    }

    @Override
    public void onPositive(String response) {
        if (TextUtils.isEmpty(response)) {
            ToastUtil.showToast(customerServiceTask.activity, "暂无客服信息");
            return;
        }
        Logger.logDebug("客服接口返回信息 ==》 " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String info = jsonObject.optString("info");
            if (TextUtils.isEmpty(info)) {
                ToastUtil.showToast(customerServiceTask.activity, "暂无配置客服info信息");
                return;
            }
            // The "info" value is itself a JSON string, so it is parsed a second time; optString
            // yields "" for an absent key.
            jsonObject = new JSONObject(info);
            String QQGroupKey = jsonObject.optString("QQGroupKey");
            if (TextUtils.isEmpty(QQGroupKey)) {
                ToastUtil.showToast(customerServiceTask.activity, "暂无配置QQ群key");
                return;
            }
            Intent intent = new Intent();
            // The key is appended unencoded to an already URL-encoded query, and no component is
            // named, so the system resolves the intent by its scheme.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + QQGroupKey));
            customerServiceTask.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(customerServiceTask.activity, "请先安装手机QQ");
        }
    }

    @Override
    public void onNegative(Bundle bundle) {
        if(bundle != null){
            ToastUtil.showToast(customerServiceTask.activity, bundle.getString("errorMessage"));
        }
    }
}
