/*
 * Contract for SDK plugins that ReflectHelper loads by name: an entry hook plus an int-returning
 * init step.
 */
package com.alrerix.package_.sdkinit;

import android.content.Context;

public interface SdkInitializer {

    public void InitEntry(Context context);

    public int InitSdk(Context context);
}
