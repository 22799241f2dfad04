/*
 * Carries the app version limits and the text of the update popup from the server. Each field maps
 * a JSON key to a shorter field name.
 */
package com.belrolin.mvp.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionResponse {

    /**
     * An int field stays 0 when its key is absent from the JSON.
     */
    @SerializedName("criticalAndroidVersion")
    @Expose
    private int criticalVersion;

    @SerializedName("latestAndroidVersion")
    @Expose
    private int latestVersion;

    @SerializedName("updateMessageAtPopup")
    @Expose
    private String updateMessage;

    @SerializedName("updateTitleAtPopup")
    @Expose
    private String updateTitle;

    public int getCriticalVersion() {
        return criticalVersion;
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }
}
