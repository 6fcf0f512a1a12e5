package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Progress of a dynamic library download: status and percent.
 */
public class DynamicSoDownloadEvent extends NamedObject {

    public int status;

    public int progress;
}
