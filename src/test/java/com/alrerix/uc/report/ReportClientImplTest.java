package com.alrerix.uc.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alipay.android.phone.mrpc.core.h;
import com.alrerix.uc.model.ReportRequest;
import com.alrerix.uc.model.ServerResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportClientImplTest {

    @Test
    public void deviceReportReachesTheServerAndItsAnswerComesBack() throws Exception {
        ReportRequest request = new ReportRequest();
        request.deviceId = "dev-42";
        request.data = "{\"battery\":80}";

        ServerResult result = ReportClientFactory.getLogCollector(RuntimeEnvironment.getApplication(), "app").sendRequest(request);

        assertEquals(ServerResult.SUCCESS_MESSAGE, result.status);
        assertEquals(ServerResult.RESULT_REMOTE, result.resolveResultCode());
        assertEquals("dev-42", h.reports.get(h.reports.size() - 1).deviceId);
        assertEquals("{\"battery\":80}", h.reports.get(h.reports.size() - 1).data);
    }
}
