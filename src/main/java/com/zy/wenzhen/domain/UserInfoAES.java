/*
 * Lombok bean wrapping the single encrypt string, with generated accessors and toString.
 */
package com.zy.wenzhen.domain;

import lombok.Data;
import lombok.ToString;

/**
 * 获取的Aes秘钥实体
 */
@Data
@ToString
public class UserInfoAES {
    private String encrypt;
}
