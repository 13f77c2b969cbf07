package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request body logging that a health news item was read (front/readlog/readLogRecords).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ReadLog {
    private String clientip;
    private String readuser;
    private String readdivice;
    private String informationuid;
}
