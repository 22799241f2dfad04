/*
 * Gson model of one category entry: its id from "_id", its name, and the list of Courses parsed
 * from "courses". The list is null when the key is missing.
 */
package com.belrolin.mvp.data.model.dashboardResponse.categoriesresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One category of the category list with the courses it holds.
 */
public class CategoryResponse {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    @Expose
    @SerializedName("courses")
    private ArrayList<Courses> courses;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<Courses> getCourses() {
        return courses;
    }
}
