/*
 * Draws cities given as Android Pair entries of an Integer and a String.
 */
package com.zy.wenzhen.presentation;

import android.util.Pair;

import java.util.List;

public interface LocationView extends BaseView {
    void DrawCities(List<Pair<Integer, String>> cities);
}
