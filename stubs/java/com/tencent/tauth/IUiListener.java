// Stand-in for the QQ connect SDK (com.tencent.tauth, not on Maven Central): no QQ client is
// reached here, so every share answers onError.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object value);

    void onError(UiError e);

    void onCancel();
}
