/*
 * Stand-in for MultiPicker's ChosenImage (com.kbeanie:multipicker), which is not served: an image
 * the user picked, known by the path of its file.
 */
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {

    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
