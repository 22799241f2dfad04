/*
 * View contract adding clearInput for resetting the doubt field.
 */
package com.belrolin.mvp.ui.dashboard.doubt;

import com.belrolin.mvp.base.MvpView;

public interface DoubtView extends MvpView {
public void clearInput();
}
