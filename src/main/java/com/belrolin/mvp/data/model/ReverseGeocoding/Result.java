/*
 * Gson-mapped holder for one result entry that keeps only the JSON formatted_address string, which
 * the getter returns as parsed.
 */
package com.belrolin.mvp.data.model.ReverseGeocoding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {
    @SerializedName("formatted_address")
    @Expose
    private String formattedAddress;


    public String getFormattedAddress() {
        return formattedAddress;
    }


}
