// Stand-in for a Facebook access token (not the real SDK): only FacebookTestHook.loginToken makes a
// login succeed, so a token exists only when a test made one.
package com.facebook;

public class AccessToken {
    private static volatile AccessToken current;

    public final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
