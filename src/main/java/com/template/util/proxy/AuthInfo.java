package com.template.util.proxy;

/**
 * A proxy's user name and password.
 */
public class AuthInfo {
    protected final String username;
    protected final String password;

    public AuthInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
