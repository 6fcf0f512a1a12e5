package com.baidu.apollon.lightapp;

/**
 * Stand-in for the wallet SDK's light app wrapper; the app names only its location callback, which
 * it never answers.
 */
public class LightAppWrapper {
    public interface ILocationCallback {
    }
}
