/*
 * Runs one report scheduled by OrderStatusCallback: the money string loses any fractional part, so
 * "6.00" becomes "6", and is passed to the app-wide ad API's pay event, which is skipped while
 * that API is unset.
 */
package com.alrerix.uc.util2;

import com.alrerix.clogic.in.helper.marketad.AdActionSdk;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.uc.paystatusnew.ReportDelay2;

class ReportDelayRunnable implements Runnable {
    final OrderStatusCallback callback;
    final ReportDelay2 reportDelay;

    ReportDelayRunnable(OrderStatusCallback callback, ReportDelay2 reportDelay) {
        this.callback = callback;
        this.reportDelay = reportDelay;
    }

    @Override
    public void run() {
        String item1 = reportDelay.getMoney();
        if (item1.contains(".")) {
            item1 = item1.substring(0, item1.indexOf("."));
        }
        AdActionSdk commonAdApi = SWApplication.commonAdApi;
        if (commonAdApi != null) {
            commonAdApi.payEvent(item1);
        }
    }
}
