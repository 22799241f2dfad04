/*
 * PushDataSource whose parameters are read from and cleared in AppStorage's static push data. An
 * ApiService is built from the given Retrofit instance when the object is created.
 */
package com.belrolin.mvp.b.a.presenter;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.network.ApiService;
import com.belrolin.mvp.storage.AppStorage;

import java.util.HashMap;

import retrofit2.Retrofit;

public class RetrofitDataSource extends SessionStoreImpl implements PushDataSource {

    private ApiService apiService;

    public RetrofitDataSource(Retrofit retrofit) {
        apiService = retrofit.create(ApiService.class);
    }

    @Override
    public void clearData() {
        AppStorage.clearPushData();
    }

    @Override
    public HashMap<String, String> getParams() {
        return AppStorage.getPushData();
    }
}
