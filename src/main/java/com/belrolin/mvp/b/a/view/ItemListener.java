package com.belrolin.mvp.b.a.view;

/**
 * Row callbacks carry the item's url and title. CategoryAdapter calls onItemSelected when a row is
 * tapped.
 */
public interface ItemListener {
    void onItemSelected(String url, String title);
    void onItemOpened(String url, String title);
}
