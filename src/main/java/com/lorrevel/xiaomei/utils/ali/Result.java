/*
 * Holds a raw pay answer. parseResult pulls the resultStatus value out of its semicolon-separated
 * parts, and it must run before checkIsSuccess, which otherwise sees null.
 */
package com.lorrevel.xiaomei.utils.ali;

/**
 * Alipay's pay() answer, e.g. "resultStatus={9000};memo={...};result={...}". Only resultStatus 9000
 * means paid.
 */
public class Result {

    private String rawResult;
    private String resultStatus;

    public Result(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parseResult() {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // Strips the prefix and the closing brace, so the part resultStatus={9000} yields
                // 9000. A later matching part overwrites an earlier one.
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public boolean checkIsSuccess() {
        return "9000".equals(resultStatus);
    }
}
