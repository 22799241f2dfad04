/*
 * PaginatedAdapter calls onLoadMore near the list's end and onRetry when a message row is tapped.
 */
package com.belrolin.mvp.b.a.view;

public interface PaginationListener {
    public void onLoadMore();
    public void onRetry();
}
