package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

/**
 * Stand-in for the client-update SDK's update rule; the app only passes it along.
 */
public class RuleInfo implements Serializable {
}
