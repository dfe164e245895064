// Stand-in for the vendor face SDK's volume helper: tells a callback when the volume changes.
package com.baidu.idl.face.platform.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class VolumeUtils {
	public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

	public interface VolumeCallback {
		void volumeChanged();
	}

	public static BroadcastReceiver registerVolumeReceiver(Context context, final VolumeCallback callback) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				callback.volumeChanged();
			}
		};
		context.registerReceiver(receiver, new IntentFilter(VOLUME_CHANGED_ACTION));
		return receiver;
	}

	public static void unRegisterVolumeReceiver(Context context, BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}
}
