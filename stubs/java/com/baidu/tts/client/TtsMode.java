// Stand-in for the speech-synthesis SDK's engine mode (the vendor's native TTS engine is not part of this build).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
