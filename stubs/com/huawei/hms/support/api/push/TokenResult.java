// Stand-in for the Huawei mobile services push API (HMS 2.x), which no registry serves: called
// members only. HMS is never available here: the client never connects and asks give no token.
package com.huawei.hms.support.api.push;

public class TokenResult {
    public static class TokenResp {
        private final int retCode;

        public TokenResp(int retCode) { this.retCode = retCode; }

        public int getRetCode() { return retCode; }
    }

    private final TokenResp tokenRes;

    public TokenResult(int retCode) { this.tokenRes = new TokenResp(retCode); }

    public TokenResp getTokenRes() { return tokenRes; }
}
