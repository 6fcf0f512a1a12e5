/*
 * Immutable wrapper for one token string, read through getToken.
 */
package com.baidu.news.events;

public class TokenHolder {
    private final String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
