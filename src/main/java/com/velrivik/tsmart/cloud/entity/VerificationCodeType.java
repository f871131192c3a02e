/*
 * Wraps an integer code stating which purpose a verification code is requested for; the named
 * factories are the only way to create one.
 */
package com.velrivik.tsmart.cloud.entity;

public class VerificationCodeType {
    private int type;

    /**
     * Private, so outside code can only get the codes 0, 1, 2, 3, 7 and 8 from the factories.
     */
    private VerificationCodeType(int type) {
        this.type = type;
    }

    public static VerificationCodeType createRegisterType(){
        return new VerificationCodeType(0);
    }

    public static VerificationCodeType createModifyPasswordType(){
        return new VerificationCodeType(1);
    }

    public static VerificationCodeType createForgetPasswordType(){
        return new VerificationCodeType(2);
    }
    public static VerificationCodeType createModifyPhoneOrEmailType(){
        return new VerificationCodeType(3);
    }

    public static VerificationCodeType createQuickLoginType(){
        return new VerificationCodeType(7);
    }

    public static VerificationCodeType createLoginType(){
        return new VerificationCodeType(8);
    }

    public int getType() {
        return type;
    }

    /**
     * Of the factory codes, 0, 1, 2 and 7 return false, and 3 and 8 return true.
     */
    public boolean needLogin(){
        return type != 0 && type != 1 && type != 2 && type != 7;
    }
}
