/*
 * Network contract adding doubt submission to the SessionStore methods.
 */
package com.belrolin.mvp.ui.dashboard.doubt;

import com.belrolin.mvp.base.SessionStore;

public interface DoubtRemote extends SessionStore {
//submit doubt remote
  public void submitDoubt(String doubts, final ApiCallback callback);
}
