package com.alrerix.uc.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alipay.android.phone.mrpc.core.h;
import com.alrerix.uc.api.ReportService;
import com.alrerix.uc.model.ReportRequest;
import com.alrerix.uc.model.ServerResult;
import com.alrerix.uc.report.ReportClientFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploadCleanerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String dir;

    /** Writes one line through FileLogger to the log of the day offset days from today, and returns its name. */
    private String log(int offset, String line) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        String name = new SimpleDateFormat("yyyyMMdd").format(day.getTime()) + ".log";
        FileLogger.configure(dir, name, "sdk");
        FileLogger.log(line);
        return name;
    }

    @Test
    public void yesterdaysLogIsUploadedThenOlderOnesCleanedAndTodaysKept() {
        dir = folder.getRoot().getPath();
        log(-2, "old");
        log(-1, "crash in pay");
        String today = log(0, "started");

        new CleanupTask(new LogUploadCleaner(dir, ReportClientFactory.getLogCollector(RuntimeEnvironment.getApplication(), "app"))).run();

        assertEquals("{\"type\":\"id\",\"error\":\"sdk, crash in pay\\n\"}", h.logs.get(h.logs.size() - 1));
        assertArrayEquals(new String[]{today}, folder.getRoot().list());
    }

    @Test
    public void aFailedUploadKeepsTheUploadedLog() throws Exception {
        dir = folder.getRoot().getPath();
        log(-2, "old");
        String yesterday = log(-1, "crash in pay");
        String today = log(0, "started");

        LogUploadCleaner.runCleanup(new LogUploadCleaner(dir, new ReportService() {
            public ServerResult sendRequest(ReportRequest request) {
                return null;
            }

            public boolean logCollect(String content) {
                return false;
            }
        }));

        String[] left = folder.getRoot().list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{yesterday, today}, left);
    }
}
