/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.common.ui.tts;

class TtsPlaceholder {
}
