/*
 * Gson model of the home-screen payload with two independent lists: the tabs from "categoryList"
 * and the videos from "trendingVideos". Either getter returns null if its key is absent.
 */
package com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The home screen data: the category tabs and the trending videos.
 */
public class CategoryTrendingResponse {

    @Expose
    @SerializedName("categoryList")
    private ArrayList<CategoryList> categoryList;

    @Expose
    @SerializedName("trendingVideos")
    private ArrayList<TrendingVideo> trendingVideos;

    public ArrayList<CategoryList> getCategoryList() {
        return categoryList;
    }

    public ArrayList<TrendingVideo> getTrendingVideos() {
        return trendingVideos;
    }
}
