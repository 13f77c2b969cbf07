/*
 * Callback that receives one dictation result as text.
 */
package com.zy.wenzhen.utils.iflytekUtils;

public interface DictationListener {
    void onDictationListener(String result);
}
