/*
 * Gson-mapped root whose JSON results array becomes a list of Result entries; the list starts
 * empty, so a response without that key yields no null.
 */
package com.belrolin.mvp.data.model.ReverseGeocoding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReverseGEocoding implements Serializable {
    @SerializedName("results")
    @Expose
    private List<Result> results = new ArrayList<Result>();

    public List<Result> getResults() {
        return results;
    }


}
