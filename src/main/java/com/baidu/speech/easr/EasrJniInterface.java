package com.baidu.speech.easr;

/**
 * The calls of {@link easrJni}; {@link EasrFactory#makeEasrJni()} forwards each to the static
 * method of the same signature. No caller uses one yet.
 */
public interface EasrJniInterface {
}
