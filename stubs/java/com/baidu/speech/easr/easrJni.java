package com.baidu.speech.easr;

/**
 * Stand-in for the speech SDK's second native engine bridge; no call of it is made.
 */
public class easrJni {
}
