/*
 * Carries a doctor count and a help URL; Lombok generates accessors and constructors.
 */
package com.zy.huizhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConsultationIndex {

    private int doctorCount;
    private String helpUrl;
}
