/*
 * Single sid string holder with Lombok accessors and a one-argument constructor.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AppMenu {

    private String sid;

}
