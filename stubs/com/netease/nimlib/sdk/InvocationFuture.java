/**
 * Stand-in for the NetEase IM SDK's InvocationFuture/AbortableFuture (not served here): the pending answer of a
 * service call. The answer reaches the callback on the main thread, whether it came before or after setCallback.
 */
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private int code;
    private T result;

    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) {
            deliver();
        }
    }

    /** Ends the call: code 200 gives onSuccess(result), any other code onFailed(code). */
    public synchronized void complete(int code, T result) {
        if (done) {
            return;
        }
        this.done = true;
        this.code = code;
        this.result = result;
        if (callback != null) {
            deliver();
        }
    }

    private void deliver() {
        final RequestCallback<T> target = callback;
        final int answerCode = code;
        final T answer = result;
        NIMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (answerCode == RequestCallbackWrapper.CODE_SUCCESS) {
                    target.onSuccess(answer);
                } else {
                    target.onFailed(answerCode);
                }
            }
        });
    }
}
