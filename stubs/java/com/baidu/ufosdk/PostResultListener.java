// Stand-in for the user feedback SDK: told the state of a posted feedback.
package com.baidu.ufosdk;

public interface PostResultListener {
    void onPostResult(int postState);
}
