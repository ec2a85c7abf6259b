/*
 * Handles the server's reply to one order's status query. Status 2 finishes the order: if the
 * order is still stored locally, each delayed report is posted to the main handler, the stored row
 * is removed, the pay channel is set and a whole-number price goes to payWithTime from
 * CpsSdkLoader; then, unless the session is cancelled, the pay callback gets success. Any other
 * status either retries once after five minutes through RetryQueryRunnable or, on that retry,
 * drops the stored order.
 */
package com.alrerix.uc.util2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.in.helper.plugin.cps.CpsSdkLoader;
import com.alrerix.clogic.in.helper.room.DatabaseManager;
import com.alrerix.clogic.in.helper.room.PayEntity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.paystatusnew.PayStatusNewResponse;
import com.alrerix.uc.paystatusnew.ReportDelay2;

import java.util.List;

class OrderStatusCallback implements ICallback<String> {

    final SdkSession session;
    final String orderId;
    /**
     * False on the first query from SdkSession's order callback and true on the retry, so each
     * query chain retries at most once.
     */
    final boolean feedbackWhenFiled;

    OrderStatusCallback(SdkSession session, String orderId, boolean feedbackWhenFiled) {
        this.session = session;
        this.orderId = orderId;
        this.feedbackWhenFiled = feedbackWhenFiled;
    }

    @Override
    public void onPositive(String t) {
        PayStatusNewResponse response = ApiClient.gson.fromJson(t, PayStatusNewResponse.class);
        if (response == null) {
            return;
        }
        if (response.getStatus() == 2) {
            // 获取本地数据
            PayEntity payEntity = DatabaseManager.getInstance().getPayDao().findByOrderId(orderId);
            if (payEntity != null) {
                String price = response.getPrice();

                List<ReportDelay2> _reportDelays = response.parseReportDelays();
                if (_reportDelays != null && _reportDelays.size() > 0) {
                    for (int i = 0; i < _reportDelays.size(); i++) {
                        ReportDelay2 reportDelay = (ReportDelay2) _reportDelays.get(i);
                        if (reportDelay != null) {
                            // The delay is in seconds: a delay of 30 posts the report 30000 ms
                            // later.
                            session.mainHandler.postDelayed(new ReportDelayRunnable(
                                    this,
                                    reportDelay
                            ), reportDelay.getDelay() * 1000L);
                        }
                    }

                } else {
                    Log.i("sdk-test", "report is empty");
                    SdkLog.logDebug("report is empty");
                }

                session.deleteOrderFromDb(orderId);

                session.pay.setChannel(response.getPayType());

                String orderTime = response.getPayTime();

                // An empty reply price falls back to the stored price, and any fraction is then
                // cut, so "12.50" becomes "12".
                if (TextUtils.isEmpty(price)) {
                    price = payEntity.getPrice();
                }
                if (price.contains(".")) {
                    price = price.substring(0, price.indexOf("."));
                }

                CpsSdkLoader.getSdkApi().payWithTime(
                        session.pay.getContext(),
                        session.pay,
                        orderId,
                        price,
                        orderTime
                );
            }

            // Runs on every status-2 reply, including when no local row was found, so the order is
            // not left behind for later polling.
            session.deleteOrderFromDb(orderId);

            // cancelled is set on logout, so success is not reported after the user has left.
            if (session.cancelled) {
                return;
            }
            if (session.payCallback != null) {
                session.payCallback.onSuccess(null);
            }
            return;
        }
        if (!feedbackWhenFiled) {
            // 5分钟轮询
            session.mainHandler.postDelayed(new RetryQueryRunnable(this), 5 * 60 * 1000L);
        } else {
            // 重试后仍失败，从数据库删除
            session.deleteOrderFromDb(orderId);
            if (session.cancelled) {
                return;
            }
        }

    }

    /**
     * Errors only show the message; no retry is scheduled and the stored order stays.
     */
    @Override
    public void onNegative(Bundle errorBundle) {
        if (session.pay.getContext() != null && errorBundle != null) {
            ToastUtil.showToast(session.pay.getContext(), errorBundle.getString("errorMessage"));
        }
    }
}
