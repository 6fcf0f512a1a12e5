/*
 * Named event wrapping a File, which the constructor sets and which stays publicly writable.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

import java.io.File;

public class FileEvent extends NamedObject {
    public FileEvent(File file) {
        this.file = file;
    }

    public File file;
}
