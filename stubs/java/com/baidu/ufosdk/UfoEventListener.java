// Stand-in for the user feedback SDK: told the events of its feedback screens.
package com.baidu.ufosdk;

public interface UfoEventListener {
    void onEvent(String event);
}
