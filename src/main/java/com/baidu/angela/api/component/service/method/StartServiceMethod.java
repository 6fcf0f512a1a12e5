/*
 * Marks the rewritten startService intent with ServiceAction 0; create returns null when the call
 * does not target a new added service.
 */
package com.baidu.angela.api.component.service.method;

import android.content.Intent;

public class StartServiceMethod extends BaseServiceMethod {

    public StartServiceMethod(Object[] args) {
        super(args);
    }

    @Override
    protected void configureIntent(Intent intent) {
        intent.putExtra("com.baidu.angela.ServiceAction", 0);
    }

    public static StartServiceMethod create(Object[] args) {
        if(isNewAddedServiceCall(args)) {
            return new StartServiceMethod(args);
        }
        return null;
    }

}
