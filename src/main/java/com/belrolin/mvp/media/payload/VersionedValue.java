/*
 * Pairs an untyped value with an int version. convertTo retypes the value by serializing it to
 * JSON with Gson and parsing that JSON as the requested class.
 */
package com.belrolin.mvp.media.payload;

import com.google.gson.Gson;

public class VersionedValue {

    private Object value;
    private int version;

    public VersionedValue(Object value, int version) {
        this.value = value;
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public <T> T convertTo(Class<T> clazz) {
        String json = new Gson().toJson(value);
        return new Gson().fromJson(json, clazz);
    }
}
