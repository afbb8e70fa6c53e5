/*
 * Lazily created, process-wide holder for two token strings, a primary and a secondary; both stay
 * null until their setters are called, and the getters return whatever was last stored.
 */
package com.torrerel.enterprise.base.ui;

public class TokenHolder {
    private String primaryToken;
    private String secondaryToken;
    private static TokenHolder instance;

    public static TokenHolder getInstance() {
        if (instance == null) {
            instance = new TokenHolder();
        }
        return instance;
    }

    private TokenHolder() {
    }

    public String getPrimaryToken() {
        return primaryToken;
    }

    public void setPrimaryToken(String primaryToken) {
        this.primaryToken = primaryToken;
    }

    public String getSecondaryToken() {
        return secondaryToken;
    }

    public void setSecondaryToken(String secondaryToken) {
        this.secondaryToken = secondaryToken;
    }
}
