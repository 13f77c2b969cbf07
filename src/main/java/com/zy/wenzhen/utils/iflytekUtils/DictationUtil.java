/*
 * Opens the dictation dialog and gathers its results. Each result piece arrives as its own JSON
 * string, and these are joined with commas inside one JSON array. When the piece flagged last
 * arrives, the whole array is parsed once by DictationJsonParseUtil and the text is handed to the
 * listener. Errors only show a toast, and the listener is not called.
 */
package com.zy.wenzhen.utils.iflytekUtils;

import android.content.Context;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.zy.common.utils.ToastUtil;

/**
 * 讯飞听写对话框：结果的各段 JSON 拼成数组，最后一段到达后由 DictationJsonParseUtil 解析成文字交给监听器。
 */
public class DictationUtil {

    /**
     * @param punctuation whether the recogniser adds punctuation to the text
     */
    public static void showDictationDialog(final Context context, boolean punctuation, final DictationListener listener) {
        // A fresh builder per dialog, shared by its callbacks, starts the array with '['.
        final StringBuilder json = new StringBuilder("[");
        RecognizerDialog dialog = new RecognizerDialog(context);
        // asr_ptt set to "1" turns punctuation on and "0" turns it off.
        dialog.setParameter("asr_ptt", punctuation ? "1" : "0");
        dialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                // A length above 1 means a piece already follows '['. For pieces A then B (last)
                // the builder goes "[" → "[A" → "[A,B" → "[A,B]".
                if (json.length() > 1) {
                    json.append(",");
                }
                json.append(result.getResultString());
                if (isLast) {
                    json.append("]");
                    // Parsing waits for isLast, so the listener gets the whole utterance once.
                    listener.onDictationListener(DictationJsonParseUtil.parseJsonData(json.toString()));
                }
            }

            @Override
            public void onError(SpeechError error) {
                ToastUtil.showToast(context, error.getPlainDescription(true));
            }
        });
        dialog.show();
    }
}
