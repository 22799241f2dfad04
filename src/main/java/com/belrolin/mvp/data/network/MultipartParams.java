/*
 * Collects files into the name-to-RequestBody map that ApiService.uploadFile sends as parts; the
 * built object keeps the builder's own map, so later addPart calls on that builder also show up in
 * it.
 */
package com.belrolin.mvp.data.network;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class MultipartParams {

    private HashMap<String, RequestBody> parts = new HashMap<>();

    public HashMap<String, RequestBody> getParts() {
        return parts;
    }

    private MultipartParams(MultipartParamsBuilder builder) {
        this.parts = builder.parts;
    }

    public static class MultipartParamsBuilder {

        private HashMap<String, RequestBody> parts = new HashMap<>();

        public MultipartParamsBuilder addPart(String name,  File file) {
            if (file == null) {
                return this;
            }
            // Retrofit writes the key as form-data; name="<key>", so name avatar and file a.jpg
            // yield name="avatar"; filename="a.jpg". A second file with the same name and filename
            // replaces the first.
            String key=name+"\"; filename=\"" + file.getName();
            String mimeType = MimeUtils.getMimeType(file);
            RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), file);
            parts.put(key,requestBody);
            return this;
        }

        public MultipartParams build() {
            return new MultipartParams(this);
        }
    }
}
