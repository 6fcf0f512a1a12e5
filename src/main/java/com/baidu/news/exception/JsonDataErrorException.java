package com.baidu.news.exception;

/**
 * The server answered, but its JSON could not be read or did not hold what was asked for.
 */
public class JsonDataErrorException extends Exception {

    public JsonDataErrorException() {
        super();
    }
}
