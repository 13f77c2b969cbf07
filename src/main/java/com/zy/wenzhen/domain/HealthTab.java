/*
 * Holds one health content category: its index id, category code, display name and status, with
 * accessors generated by Lombok.
 */
package com.zy.wenzhen.domain;

import lombok.Data;

@Data
public class HealthTab {

    /**
     * 索引ID
     */
    private Integer uid;

    /**
     * 分类代码
     */
    private String columncode;

    /**
     * 分类名字
     */
    private String columnname;

    /**
     * 状态
     */
    private Integer status;
}
