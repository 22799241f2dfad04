/*
 * Builds the string map passed to ApiService's @FieldMap and @QueryMap methods; the built object
 * shares the builder's map.
 */
package com.belrolin.mvp.data.network;

import java.util.HashMap;

public final class RequestParams {

    private HashMap<String, String> params = new HashMap<>();

    public HashMap<String, String> getParams() {
        return params;
    }

    private RequestParams(ParamsBuilder builder) {
        this.params = builder.params;
    }

    public static class ParamsBuilder {

        private HashMap<String, String> params = new HashMap<>();

        public ParamsBuilder add(String name, Object value) {
            // Skipping null and empty values keeps null values out of the map; other values go
            // through String.valueOf, so 2 becomes "2", and a repeated name overwrites the earlier
            // value.
            if (value == null || String.valueOf(value).isEmpty()) {
                return this;
            }
            params.put(name, String.valueOf(value));
            return this;
        }

        public RequestParams build() {
            return new RequestParams(this);
        }

    }
}
