/*
 * A mutable box around one int that can be passed by reference.
 */
package com.baidu.news.model;

public class NumberHolder {
    public int value;
}
