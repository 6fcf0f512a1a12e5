package com.baidu.sapi2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account manager of the maker's sign-in SDK (sapi2), which can't be had here.
 * It holds the signed-in session (bduss, uid, displayname ...). Nobody is signed in until a
 * session is set, by the stand-in's own sign-in flow or a test's call; no key or check is passed.
 */
public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final Map<String, String> session = new HashMap<String, String>();

    private final SapiAccountService accountService = new SapiAccountService();

    private final SapiConfiguration configuration = new SapiConfiguration();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLogin() {
        return session.get("bduss") != null;
    }

    public synchronized String getSession(String key) {
        return session.get(key);
    }

    public synchronized Map<String, String> getSessionCopy() {
        return new HashMap<String, String>(session);
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public SapiConfiguration getSapiConfiguration() {
        return configuration;
    }

    /** Sets the signed-in session; null or an empty map signs out. */
    public synchronized void setSession(Map<String, String> values) {
        session.clear();
        if (values != null) {
            session.putAll(values);
        }
    }
}
