/*
 * Contract for requesting a verification code for a mobile number, with the outcome reported to a
 * delegate.
 */
package com.lorrevel.xiaomei.model.verifycode;

public interface IVerifyCodeInterface {
    void requestVerifyCode(String mobile, IVerifyCodeDelegate delegate);
}
