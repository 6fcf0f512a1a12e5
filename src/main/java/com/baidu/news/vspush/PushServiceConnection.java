/*
 * Satisfies ServiceConnection with empty callbacks: it stores the VSPushReceiver it is given, but
 * connecting or disconnecting triggers nothing here.
 */
package com.baidu.news.vspush;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PushServiceConnection implements ServiceConnection {

	final VSPushReceiver receiver;
	PushServiceConnection(VSPushReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}
}
