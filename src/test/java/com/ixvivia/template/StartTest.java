package com.ixvivia.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.uc.util2.ResourceUtils;
import com.welsario.xiuxian.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.freshSdk();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    @Test
    public void applicationAndMainActivityStartFromTheManifest() throws Exception {
        MainActivity activity = Host.start(MainActivity.class);
        String[] labels = {"登录", "注销", "支付", "创建角色", "升级并进入游戏", "退出"};
        int[] ids = {R.id.none, R.id.normal, R.id.screen, R.id.search_close_btn, R.id.search_edit_frame,
                R.id.expand_activities_button};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels[i], ((Button) activity.findViewById(ids[i])).getText().toString());
        }
        // Resources the SDK looks up by name come from the aapt-built table.
        assertEquals("修仙", ResourceUtils.getStringByName(activity, "app_name"));
        assertEquals(R.drawable.SW_xml_page_bg, ResourceUtils.getDrawableId(activity, "SW_xml_page_bg"));
        Field channelSdk = SWApplication.sdkDispatcher.getClass().getDeclaredField("channelSdk");
        channelSdk.setAccessible(true);
        assertTrue(channelSdk.get(SWApplication.sdkDispatcher) instanceof SWUCSdk);
    }
}
