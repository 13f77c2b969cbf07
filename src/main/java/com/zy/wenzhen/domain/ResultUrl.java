package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A generated page URL, in result.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ResultUrl {
    private String result;
}
