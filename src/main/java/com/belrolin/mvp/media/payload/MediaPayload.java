/*
 * Plain mutable holder for a media item's url, Image and title, with a getter and setter per field
 * and no checks on any value.
 */
package com.belrolin.mvp.media.payload;

import com.belrolin.mvp.data.model.Image;

public class MediaPayload {

    private String url;
    private Image image;
    private String title;

    public String getUrl() {
        return url;
    }

    public Image getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
