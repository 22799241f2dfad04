/*
 * Contract for reading string parameters and refreshing, alongside ErrorState.
 */
package com.belrolin.mvp.b.a.presenter;

import com.belrolin.mvp.base.ErrorState;

import java.util.HashMap;

public interface DataView extends ErrorState {

    HashMap<String, String> getParams();
    void refresh();
}
