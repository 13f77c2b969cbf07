/*
 * Bundles login data: an access token (JSON key "access_token"), the device IMEI, an openid and an
 * integer type.
 */
package com.zy.wenzhen.domain;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class WxLogin {

    @SerializedName("access_token")
    private String accessToken;
    private String mobileImei;
    private String openid;
    private int type;

}
