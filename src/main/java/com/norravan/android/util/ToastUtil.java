/*
 * Shows long-duration toasts by posting the work to the given Handler, so the toast is created on
 * that handler's thread even when the caller runs elsewhere. The three wrappers supply fixed texts
 * that match the messages NotificationManagerUtil uses.
 */
package com.norravan.android.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
	
	/**
	 * context and message are final so the anonymous Runnable can capture them.
	 */
	public static void toast (Handler handler, final Context context, final String message) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void toastStatusPosted(Handler handler, Context context) {
		ToastUtil.toast(handler, context, "Your status message has been posted.  You may need to refresh the activity stream to see the latest updates.");
	}

	public static void toastError(Handler handler, Context context) {
		ToastUtil.toast(handler, context, "An error occured while posting your status message.  Please try again later");
	}

	public static void toastNoMySite(Handler handler, Context context) {
		ToastUtil.toast(handler, context, "The attachment could not be saved. You do not have a My Site created.");
	}
}
