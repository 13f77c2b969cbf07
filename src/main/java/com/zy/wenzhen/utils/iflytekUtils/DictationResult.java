package com.zy.wenzhen.utils.iflytekUtils;

import java.util.List;

/**
 * One piece of an iFlytek dictation result, parsed by Gson from the recogniser's JSON:
 * {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"..."}]}]}.
 */
public class DictationResult {

    private List<Ws> ws;

    /**
     * The recognised text: the first candidate word of each segment, in order.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Ws segment : ws) {
            text.append(segment.cw.get(0).w);
        }
        return text.toString();
    }

    public static class Ws {
        private List<Cw> cw;
    }

    public static class Cw {
        private String w;
    }
}
