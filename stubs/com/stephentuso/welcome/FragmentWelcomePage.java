/**
 * Stand-in for the welcome-screen library's FragmentWelcomePage (com.stephentuso:welcome, not
 * served here): one page of the welcome screen, given by its support Fragment.
 */
package com.stephentuso.welcome;

import android.support.v4.app.Fragment;

public abstract class FragmentWelcomePage {

    protected abstract Fragment fragment();
}
