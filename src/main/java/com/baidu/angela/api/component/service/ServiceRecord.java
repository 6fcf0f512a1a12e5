/*
 * Per-target state in StubService: the created service, whether it is started, and the ids of its
 * bound connections.
 */
package com.baidu.angela.api.component.service;

import android.app.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * service状态
 *
 */

public class ServiceRecord {

    public ServiceRecord(Service service) {
        this.service = service;
    }


    public boolean started;
    public List<Integer> connections = new ArrayList<>();

    public Service service;
}
