package com.alrerix.uc.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.alipay.apmobilesecuritysdk.f.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedPrefsTest {

    @Test
    public void writtenEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedPrefs.putEncrypted(context, "secure", "token", "s3cret");

        assertEquals("s3cret", EncryptedPrefs.getEncrypted(context, "secure", "token"));
        assertNotEquals("s3cret", context.getSharedPreferences("secure", Context.MODE_PRIVATE).getString("token", null));

        a.a(context, "secure", "token", "other");
        assertEquals("other", EncryptedPrefs.getEncrypted(context, "secure", "token"));
        assertNull(a.a(context, "secure", "missing"));
    }
}
