/*
 * Presenter contract with a single action: submitting doubt text.
 */
package com.belrolin.mvp.ui.dashboard.doubt;

import com.belrolin.mvp.base.ErrorState;

public interface DoubtPresenter extends ErrorState {
public void submitDoubt(String doubts);

}
