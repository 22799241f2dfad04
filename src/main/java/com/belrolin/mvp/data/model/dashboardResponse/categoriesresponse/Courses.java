/*
 * Gson model of one course inside a category, mapping "_id", "courseName" and the nested Image
 * object. There are no setters, so its values come only from parsing.
 */
package com.belrolin.mvp.data.model.dashboardResponse.categoriesresponse;

import com.belrolin.mvp.data.model.Image;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One course inside a category, shown as a card with its image.
 */
public class Courses {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("courseName")
    private String courseName;

    @Expose
    @SerializedName("image")
    private Image image;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public Image getImage() {
        return image;
    }
}
