/*
 * Wraps a single nullable Integer authentication state; Lombok also adds an all-args constructor.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 认证状态
 */
@Data
@AllArgsConstructor
public class AuthenticationState {
    private Integer authenticationState;

    public AuthenticationState() {
    }

    public Integer getAuthenticationState() {
        return authenticationState;
    }
}
