/*
 * Carries a login name, password, phone IMEI and system type as one value; Lombok generates its
 * accessors, builder and both constructors.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Login {
    /**
     * 登录名
     */
    private String loginName;
    /**
     * 密码
     */
    private String password;
    /**
     * 手机 IMEI
     */
    private String mobileImei;
    /**
     * 系统类型
     */
    private int systemId;
}
