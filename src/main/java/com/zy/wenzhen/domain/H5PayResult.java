package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of the H5 payment query (api/payrouter/querypay).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class H5PayResult {
    private String status;
}
