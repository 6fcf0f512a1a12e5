/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.baidu.angela.api.config;

public class Config {
}
