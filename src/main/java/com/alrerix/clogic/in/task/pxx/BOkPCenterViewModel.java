/*
 * A lifecycle ViewModel with no fields and no methods of its own beyond its constructor.
 */
package com.alrerix.clogic.in.task.pxx;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class BOkPCenterViewModel extends ViewModel {

    public BOkPCenterViewModel() {
        new MutableLiveData<String>();
    }


}
