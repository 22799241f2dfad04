/*
 * Stand-in for Chuck's ChuckInterceptor (com.readystatesoftware.chuck:library), which is not
 * served. Chuck records HTTP traffic for an in-app inspector; this one keeps no record and passes
 * every request on unchanged.
 */
package com.readystatesoftware.chuck;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ChuckInterceptor implements Interceptor {

    public ChuckInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
