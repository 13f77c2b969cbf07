/*
 * Minimal presenter lifecycle pair, subscribe and unsubscribe, which the nested contract
 * presenters in this package extend.
 */
package com.zy.wenzhen.presentation;

public interface BasePresenter {

    void subscribe();

    void unsubscribe();

}
