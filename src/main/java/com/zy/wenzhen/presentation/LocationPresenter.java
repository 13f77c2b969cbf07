/*
 * Location presenter whose single call, getCities, takes no arguments.
 */
package com.zy.wenzhen.presentation;

public interface LocationPresenter extends Presenter {
    void getCities();
}
