/*
 * Two-way result callback: typed data on success, a Bundle on failure.
 */
package com.alrerix.clogic.out;

import android.os.Bundle;

public interface ICallback<T> {

    void onPositive(T data);

    void onNegative(Bundle args);

}
