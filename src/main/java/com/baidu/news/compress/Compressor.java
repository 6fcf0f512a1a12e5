/*
 * Contract for a releasable service that zips a source path into a target file and reports the
 * outcome as a boolean.
 */
package com.baidu.news.compress;

import com.baidu.news.api.ReleasableService;

public interface Compressor extends ReleasableService{

    public boolean zipFiles(String soureFileDir, String targetFile);

}
