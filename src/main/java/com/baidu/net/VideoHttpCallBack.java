/*
 * Declares only a nested enum of outcome kinds, from none to server failure.
 */
package com.baidu.net;

public interface VideoHttpCallBack {
	public enum EXCEPTION_TYPE {
		NO_EXCEPTION, NET_EXCEPTION, PARSE_EXCEPTION, FILE_NOT_FOUND_EXCEPITON, IO_EXCEPTION, UNKNOW_EXCEPTION, SERVER_EXCEPTION
	}
}
