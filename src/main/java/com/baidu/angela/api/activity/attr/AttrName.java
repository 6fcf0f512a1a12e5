/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.baidu.angela.api.activity.attr;

public class AttrName {
}
