package com.belrolin.mvp.b.a.view;

/**
 * Row callbacks carry the item's id and title. CategoryAdapter calls onItemSelected when a row is
 * tapped.
 */
public interface ItemListener {
    void onItemSelected(String id, String title);
    void onItemOpened(String id, String title);
}
