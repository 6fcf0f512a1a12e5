/*
 * Marks a releasable service that runs tasks; it adds no methods of its own.
 */
package com.baidu.news.task;

import com.baidu.news.api.ReleasableService;

public interface TaskExecutor extends ReleasableService {

}
