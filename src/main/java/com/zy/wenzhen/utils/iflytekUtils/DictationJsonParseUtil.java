/*
 * Turns a JSON array of dictation results into one string: each element is mapped to
 * DictationResult and their toString values are joined in order, so an empty array gives "".
 */
package com.zy.wenzhen.utils.iflytekUtils;

import java.util.List;

public class DictationJsonParseUtil {
    public static String parseJsonData(String json) {
        List<DictationResult> dictationResultList = GsonUtil.parseJsonArrayWithGson(
                json,
                DictationResult.class);
        String string = "";
        for (int i = 0; i < dictationResultList.size(); i++) {
            DictationResult dictationResult = dictationResultList.get(i);
            string += dictationResult.toString();
        }
        return string;
    }
}
