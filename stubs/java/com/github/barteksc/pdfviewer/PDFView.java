/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer), which is not
 * served. It opens a PDF file with android.graphics.pdf.PdfRenderer, draws one page at a time at
 * the view's width, turns pages on a swipe (vertical, or horizontal when so configured) and reports
 * every page shown to the OnPageChangeListener. Where the renderer cannot open the file, the page
 * count is read from the file's page objects and nothing is drawn.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private Bitmap pageBitmap;
    private int pageCount;
    private int currentPage;
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;
    private OnPageChangeListener pageChangeListener;
    private DefaultScrollHandle scrollHandle;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        if (pageCount > 0) {
            showPage(Math.max(0, Math.min(page, pageCount - 1)));
        }
    }

    /**
     * This stub opens the file and picks the starting page synchronously, so the page count is set
     * and the page-change listener has already been called when load() returns. The library
     * decodes the document on a background task and reports back later.
     */
    private void load(File file, int defaultPage) {
        close();
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
            close();
            // When PdfRenderer cannot open the file, this stub does not report an error. It counts
            // page objects by scanning the raw bytes for /Type /Page; the lookahead skips /Pages.
            // Pages stored in compressed object streams are missed, so the count can be 0. The
            // library hands such a failure to its error listener instead.
            pageCount = countPages(file);
        }
        if (pageCount > 0) {
            showPage(Math.max(0, Math.min(defaultPage, pageCount - 1)));
        }
    }

    private static int countPages(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) Math.min(file.length(), Integer.MAX_VALUE)];
            int read = 0;
            int n;
            while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
                read += n;
            }
            Matcher matcher = PAGE_OBJECT.matcher(new String(data, 0, read, StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return count;
        } catch (IOException e) {
            return 0;
        }
    }

    private void showPage(int page) {
        currentPage = page;
        pageBitmap = null;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(page, pageCount);
        }
    }

    private void renderCurrentPage() {
        if (renderer == null || getWidth() <= 0) {
            return;
        }
        PdfRenderer.Page page = renderer.openPage(currentPage);
        try {
            int width = getWidth();
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageBitmap = bitmap;
        } finally {
            page.close();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pageBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null) {
            try {
                renderCurrentPage();
            } catch (RuntimeException e) {
                pageBitmap = null;
            }
        }
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, 0, 0, null);
        }
        if (scrollHandle != null && pageCount > 0) {
            String label = scrollHandle.label(currentPage, pageCount);
            canvas.drawText(label, getWidth() - labelPaint.measureText(label) - labelPaint.getTextSize(),
                    labelPaint.getTextSize() * 2, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || pageCount == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float delta = swipeHorizontal ? downX - event.getX() : downY - event.getY();
                // A swipe longer than an eighth of the view turns exactly one page. For example, a
                // 1600 px tall view needs more than 200 px upward to advance. The library instead
                // scrolls its continuous run of pages with the finger and flings.
                float threshold = (swipeHorizontal ? getWidth() : getHeight()) / 8f;
                if (delta > threshold && currentPage < pageCount - 1) {
                    showPage(currentPage + 1);
                } else if (-delta > threshold && currentPage > 0) {
                    showPage(currentPage - 1);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    private void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        pageBitmap = null;
    }

    public class Configurator {

        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean horizontal;
        private OnPageChangeListener onPageChangeListener;
        private DefaultScrollHandle handle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.horizontal = swipeHorizontal;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** PdfRenderer's display mode always draws annotations, so there is nothing to switch. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.handle = scrollHandle;
            return this;
        }

        public void load() {
            swipeEnabled = enableSwipe;
            swipeHorizontal = horizontal;
            pageChangeListener = onPageChangeListener;
            scrollHandle = handle;
            PDFView.this.load(file, defaultPage);
        }
    }
}
