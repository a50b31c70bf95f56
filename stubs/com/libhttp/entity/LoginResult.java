// Stand-in for the Gwell account library's login answer: the account's P2P user id and the two
// codes that P2PHandler.p2pConnect takes.
package com.libhttp.entity;

public class LoginResult extends HttpResult {

    private final String userID;
    private final String p2pVerifyCode1;
    private final String p2pVerifyCode2;

    public LoginResult(String error_code, String userID, String p2pVerifyCode1, String p2pVerifyCode2) {
        super(error_code);
        this.userID = userID;
        this.p2pVerifyCode1 = p2pVerifyCode1;
        this.p2pVerifyCode2 = p2pVerifyCode2;
    }

    public String getUserID() {
        return userID;
    }

    public String getP2PVerifyCode1() {
        return p2pVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return p2pVerifyCode2;
    }
}
