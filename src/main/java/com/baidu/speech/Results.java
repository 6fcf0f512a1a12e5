package com.baidu.speech;

import java.util.List;

/**
 * What the decoder server answered for one request: the candidate texts, partial while the
 * user still speaks, final at the end.
 */
public class Results {
    public abstract static class Result {
        public final List<String> texts;

        Result(List<String> texts) {
            this.texts = texts;
        }
    }

    public static class FinalResult extends Result {
        public FinalResult(List<String> texts) {
            super(texts);
        }
    }

    public static class RunningResult extends Result {
        public RunningResult(List<String> texts) {
            super(texts);
        }
    }
}
