package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request body of a registration; password is the MD5 hex of the typed password.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RegisterForm {
    private String loginName;
    private String verifyCode;
    private String password;
    private int systemId;
}
