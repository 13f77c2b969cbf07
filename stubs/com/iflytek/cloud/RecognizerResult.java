/**
 * Stand-in for the iFlytek speech SDK's RecognizerResult (com.iflytek.cloud, not served here): one
 * piece of a dictation result, in the recogniser's JSON shape.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
