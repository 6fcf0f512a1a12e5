/*
 * Raw mapping function that turns each NewsResponse into the DynamicDown, or null, produced by
 * DynamicFilesRequest.parseDynamicDown.
 */
package com.baidu.news.dynamicso.download;

import rx.functions.Func1;

import com.baidu.news.gracehttp.internal.NewsResponse;

class FilesResultMapper implements Func1 {
    final DynamicFilesRequest outer;

    FilesResultMapper(DynamicFilesRequest outer) {
        this.outer = outer;
    }

    @Override
    public Object call(Object o) {

        // The cast relies on the upstream emitting NewsResponse, as FilesOnSubscribe does.
        return mapResponse((NewsResponse) o);
    }

    public Object mapResponse(NewsResponse response) {
        return outer.parseDynamicDown(response);
    }
}
