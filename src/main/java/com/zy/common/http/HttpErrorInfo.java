package com.zy.common.http;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Error body of a failed request: {"status": "401", "message": "..."}. A numeric status in the
 * JSON is kept as its text.
 */
@Data
@NoArgsConstructor
public class HttpErrorInfo {
    private String status;
    private String message;
}
