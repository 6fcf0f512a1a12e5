package com.baidu.apollon.lightapp;

/**
 * Stand-in for the wallet SDK's light app callback; the app never answers through it, so it has no
 * members here.
 */
public interface ILightappInvokerCallback {
}
