/*
 * Callback contract for asynchronous SDK calls: exactly one of a typed success value or an SWError
 * is delivered.
 */
package com.alrerix.sdk.callback;

import com.alrerix.sdk.entity.SWError;

public interface SWCallback<T> {
    public void onSuccess(T data);
    public void onFail(SWError err);
}
