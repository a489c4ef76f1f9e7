/*
 * Stand-in for the JPush client SDK's TokenResult: a registration's token and return code.
 */
package cn.jpush.android.ups;

public class TokenResult {
    private final String token;
    private final int returnCode;

    public TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }

    public String getToken() { return token; }
    public int getReturnCode() { return returnCode; }
}
