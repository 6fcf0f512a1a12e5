package com.baidu.sapi2.result;

/** Stand-in for the sign-in SDK's (sapi2) result of filling in a user name. */
public class FillUsernameResult extends SapiResult {
}
