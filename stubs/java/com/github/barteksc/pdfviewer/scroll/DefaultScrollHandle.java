/*
 * Stand-in for AndroidPdfViewer's DefaultScrollHandle (com.github.barteksc:android-pdf-viewer),
 * which is not served. Given to PDFView's configurator, it makes the view show a "page / count"
 * label beside the page.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }

    /** The label shown for a zero-based page. */
    public String label(int page, int pageCount) {
        return (page + 1) + " / " + pageCount;
    }
}
