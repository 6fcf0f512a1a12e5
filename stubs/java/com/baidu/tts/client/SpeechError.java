// Stand-in for the speech-synthesis SDK's error record (the vendor's native TTS engine is not part of this build).
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
