/*
 * Holds a server reply saying whether something already exists, along with the server's message.
 */
package com.belrolin.mvp.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlreadyExistResponse {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The JSON key is spelled "aleradyExist"; only a key with exactly that spelling fills this
     * field, and otherwise it stays false.
     */
    @SerializedName("aleradyExist")
    @Expose
    private boolean alreadyExists;

    public boolean isAlreadyExists() {
        return alreadyExists;
    }

    public String getMessage() {
        return message;
    }
}
