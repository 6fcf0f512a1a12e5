package com.baidu.news.exception;

/**
 * A load that could not be made for the user, such as a list of the user's own items with nobody
 * signed in: the screen says nothing of it.
 */
public class LoadFailedException extends Exception {
    public LoadFailedException() {
        super();
    }
}
