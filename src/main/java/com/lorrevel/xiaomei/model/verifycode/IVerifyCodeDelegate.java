/*
 * Callback pair that reports whether a verification code request succeeded, or failed with a
 * message.
 */
package com.lorrevel.xiaomei.model.verifycode;

public interface IVerifyCodeDelegate {
    void getCodeSucess();
    void getCodeFail(String errorstring);
}
