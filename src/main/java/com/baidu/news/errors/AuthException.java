/*
 * Checked exception that adds no state or behavior to Exception, so callers can only tell it apart
 * by its type.
 */
package com.baidu.news.errors;

public class AuthException extends Exception {
}
