package com.alrerix.uc.config;

import android.app.Activity;

import com.alrerix.uc.api2.BaseRequest;

/**
 * Requests the intro information.
 */
public class IntroRequest extends BaseRequest {
    /**
     * @param context The calling activity
     */
    public IntroRequest(Activity context) {
        super(context);
    }

    @Override
    public String getEndpoint() {
        // Only the ct and ac values appended to the base URL choose the route.
        return getUrl().concat("ct=info&ac=intro");
    }
}
