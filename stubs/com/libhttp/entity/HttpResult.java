// Stand-in for the Gwell account library's HttpResult: the answer of an account call, with the
// server's error code ("0" when it succeeded).
package com.libhttp.entity;

public class HttpResult {

    private final String error_code;

    public HttpResult(String error_code) {
        this.error_code = error_code;
    }

    public String getError_code() {
        return error_code;
    }
}
