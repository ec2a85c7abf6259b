/*
 * Contract for preparing the identifier library (InitEntry) and starting a lookup that returns a
 * status code (InitSdk).
 */
package com.alrerix.clogic.in.helper.plugin.mdid;

import android.content.Context;

public interface MdidSdk {

    void InitEntry(Context context);
    int InitSdk(Context context);
}
