/*
 * Pairs the error code kept by BaseResult with the parsed message list, which the constructor
 * sets.
 */
package com.baidu.news.net.protocal;

import com.baidu.im.message.IMMessage;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

/**
 * IM消息解析的结果：错误码与解析出的消息（出错时为null）
 */
public class ParseResult extends BaseResult {

    public ArrayList<IMMessage> messages;

    public ParseResult(int errorCode, ArrayList<IMMessage> messages) {
        super(errorCode);
        this.messages = messages;
    }
}
