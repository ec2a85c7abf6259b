package com.ixvivia.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alrerix.clogic.out.SWApplication;
import com.welsario.xiuxian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationAndMainActivityStartFromTheManifest() {
        final MainActivity[] activity = new MainActivity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                activity[0] = Robolectric.buildActivity(MainActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SWApplication.sdkDispatcher);
        assertEquals("登录", ((Button) activity[0].findViewById(R.id.none)).getText().toString());
    }
}
