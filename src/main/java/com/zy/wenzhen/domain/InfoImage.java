/*
 * Image record bound by Gson: each capitalized field is mapped from a lower-case JSON key through
 * @SerializedName, and hand-written getters and setters expose it. All ids are boxed Long, so a
 * key missing from the JSON leaves null rather than zero.
 */
package com.zy.wenzhen.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：信息图片
 */

public class InfoImage {
    @SerializedName("imageno")
    private Long Imageno;
    @SerializedName("imageurl")
    private String Imageurl;
    @SerializedName("informationuid")
    private Long Informationuid;
    @SerializedName("uid")
    private Long Uid;

    public Long getImageno() {
        return Imageno;
    }

    public void setImageno(Long imageno) {
        Imageno = imageno;
    }

    public String getImageurl() {
        return Imageurl;
    }

    public void setImageurl(String imageurl) {
        Imageurl = imageurl;
    }

    public Long getInformationuid() {
        return Informationuid;
    }

    public void setInformationuid(Long informationuid) {
        Informationuid = informationuid;
    }

    public Long getUid() {
        return Uid;
    }

    public void setUid(Long uid) {
        Uid = uid;
    }
}
