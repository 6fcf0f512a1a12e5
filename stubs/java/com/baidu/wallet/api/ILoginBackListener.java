package com.baidu.wallet.api;

/**
 * Stand-in for the wallet (payment) SDK's listener for a sign-in that it asks the host for; the
 * app only keeps it, so it has no members here.
 */
public interface ILoginBackListener {
}
