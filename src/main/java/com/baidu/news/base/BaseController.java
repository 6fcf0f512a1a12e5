/*
 * Gives each controller its own Loader, created on construction and cancelled by release().
 */
package com.baidu.news.base;

import lib.loader.Loader;

public class BaseController {
    protected Loader loader = null;

    public BaseController() {
        loader = new Loader();
    }

    public void release() {
        loader.cancel();
    }
}
