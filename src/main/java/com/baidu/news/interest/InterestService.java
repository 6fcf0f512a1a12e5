/*
 * Loads and submits the interest list, reporting each outcome through the given InterestCallback.
 */
package com.baidu.news.interest;

import com.baidu.news.api.ReleasableService;

public interface InterestService extends ReleasableService {
    void loadInterests(InterestCallback callback);

    void submitInterests(String choiceJson,InterestCallback callback);
}
