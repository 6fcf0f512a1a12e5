/*
 * Declares an empty public class that holds no fields and no methods.
 */
package com.baidu.angela.api.component.activity.attr;

public class AttrName {
}
