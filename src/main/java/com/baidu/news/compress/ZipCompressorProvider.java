package com.baidu.news.compress;

import com.baidu.news.api.BaseService;
import com.baidu.news.api.ReleasableService;

public class ZipCompressorProvider extends BaseService {

    private static ZipCompressor instance = null;

    /**
     * Returns the shared compressor, creating it on first use.
     */
    public static ReleasableService getInstance() {
        // This cache is separate from the static field ZipCompressor sets in its own constructor.
        if (instance == null) {
            instance = new ZipCompressor();
        }
        return instance;
    }
}
