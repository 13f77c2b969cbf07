/**
 * Stand-in for the iFlytek speech SDK's RecognizerDialogListener (com.iflytek.cloud, not served
 * here): receives the dictation dialog's results.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
