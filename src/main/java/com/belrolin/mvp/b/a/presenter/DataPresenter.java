/*
 * Presenter that gives the view the parameters held by its PushDataSource and, on refresh, asks
 * that source to clear its data.
 */
package com.belrolin.mvp.b.a.presenter;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;

import java.util.HashMap;

public class DataPresenter extends ErrorStateImpl implements DataView {

    private PushDataSource dataSource;

    public DataPresenter(MvpView view, PushDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public HashMap<String, String> getParams() {
        return dataSource.getParams();
    }

    /**
     * Refresh reloads nothing; it only clears the source's stored data.
     */
    @Override
    public void refresh() {
        dataSource.clearData();
    }
}
