/*
 * Wraps the common server envelope of status code, message and an untyped data payload. getData
 * turns the payload into a concrete model type.
 */
package com.belrolin.mvp.data.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Object data;

    public String getMessage() {
        return message;
    }

    /**
     * Gson parses data as generic maps and lists, so this writes it back to JSON and re-parses it
     * as clazz. For example, a map holding balance 12.5 becomes a BalanceResponse with balance
     * 12.5, and a null payload yields null.
     */
    public <T> T getData(Class<T> clazz) {
        return new Gson().fromJson(new Gson().toJson(data), clazz);
    }

    @Override
    public String toString() {
        return statusCode + " " + message + "\n" + data;
    }
}
