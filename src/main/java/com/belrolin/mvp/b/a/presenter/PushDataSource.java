/*
 * Contract for returning stored key-value parameters and clearing them, plus SessionStore.
 */
package com.belrolin.mvp.b.a.presenter;

import com.belrolin.mvp.base.SessionStore;

import java.util.HashMap;

public interface PushDataSource extends SessionStore {

    HashMap<String, String> getParams();
    void clearData();
}
