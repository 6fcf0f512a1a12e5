// Stand-in for the speech-synthesis SDK's licence answer (the vendor's native TTS engine is not part of this build).
// No key is checked here: the answer is always "not authorised".
package com.baidu.tts.auth;

public class AuthInfo {
    private final TtsError ttsError;

    public AuthInfo(String detailMessage) {
        this.ttsError = new TtsError(detailMessage);
    }

    public boolean isSuccess() {
        return false;
    }

    public TtsError getTtsError() {
        return ttsError;
    }

    public static class TtsError {
        private final String detailMessage;

        TtsError(String detailMessage) {
            this.detailMessage = detailMessage;
        }

        public String getDetailMessage() {
            return detailMessage;
        }
    }
}
