/* Stand-in for the JVerification one-click login SDK (a sign-in service, not rebuilt): it keeps the page settings it is given. */
package cn.jiguang.verifysdk.api;

public class JVerificationInterface {
    private static JVerifyUIConfig customUIConfig;

    public static void setCustomUIWithConfig(JVerifyUIConfig config) { customUIConfig = config; }
}
