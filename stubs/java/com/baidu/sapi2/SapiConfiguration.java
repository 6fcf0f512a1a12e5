package com.baidu.sapi2;

/**
 * Stand-in for the sign-in SDK's (sapi2) configuration, which can't be had here: the app ids it
 * was set up with. No WeChat app id is configured here, so it is empty.
 */
public class SapiConfiguration {

    public String wxAppID = "";
}
