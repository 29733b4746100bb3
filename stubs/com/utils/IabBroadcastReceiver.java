// Stand-in for the billing helper's com.utils.IabBroadcastReceiver: the receiver of the billing
// service's "purchases updated" broadcast, which tells its listener.
package com.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
	public interface BroadcastListener {
		void onBroadcastReceived();
	}

	private final BroadcastListener listener;

	public IabBroadcastReceiver(BroadcastListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onBroadcastReceived();
	}
}
