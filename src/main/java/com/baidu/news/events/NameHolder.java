/*
 * Mutable holder for one string name, given at construction.
 */
package com.baidu.news.events;

public class NameHolder {
    public String name;

    public NameHolder(String name){
        this.name = name;
    }
}
