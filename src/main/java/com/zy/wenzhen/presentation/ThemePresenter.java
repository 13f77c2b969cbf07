/*
 * Skin-changing presenter contract: show the theme for a main page id, or download a theme by id.
 */
package com.zy.wenzhen.presentation;

import android.content.Context;

/**
 * 换肤
 *  */

public interface ThemePresenter extends Presenter {
    void showTheme(Context context, int main_page_id);

    void downloadTheme(Context context, int id);
}
