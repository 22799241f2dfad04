/*
 * Turns a non-2xx Retrofit response into an ApiError, preferring the error body converted by the
 * Retrofit instance's converter and otherwise using the HTTP status code and reason phrase.
 */
package com.belrolin.mvp.data.network;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

final class ApiErrorParser {

    static ApiError parseError(Response<?> response, Retrofit retrofit) {
        Converter<ResponseBody, ApiError> converter = retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
        ApiError error;
        try {
            if (response.errorBody() != null) {
                error = converter.convert(response.errorBody());
            } else {
                error = new ApiError(response.code(), response.message());
            }
        } catch (Exception e) {
            int statusCodeIs;
            if (response.code() != 0) {
                statusCodeIs = response.code();
            } else {
                statusCodeIs = 900;
            }
            String messageIs;
            if (response.message() != null && !response.message().isEmpty()) {
                messageIs = response.message();
            } else {
                messageIs = "";
            }
            error = new ApiError(statusCodeIs, messageIs);
        }
        return error;
    }
}
