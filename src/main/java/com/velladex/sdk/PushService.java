/*
 * An Android service that loads plug-ins named in its meta data, fills in app and channel ids, and
 * schedules push work on main-thread Handlers. A PushTask starts push after a delay, and a
 * WatchDogTask runs first 15 minutes after creation; both are rescheduled by replacing the pending
 * task. startPush swaps in a new FetchProcess, and showAdNotification posts a notification for an
 * AdMessage that opens PushActivity. The static sInstance points at the live service between
 * onCreate and onDestroy. onCreate must create both Handlers before startWatchDog and LoginIfNeed,
 * because both post to them.
 */
package com.velladex.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

public class PushService extends Service{

	/**
	 * Returns null before onCreate has run and after onDestroy.
	 */
	protected static PushService getInstance() {
		return sInstance;
	}

	private static PushService sInstance = null;
	/**
	 * Guards the writes to sInstance in onCreate and onDestroy. getInstance reads it without
	 * taking the lock.
	 */
	private Object lock = new Object();
	
	/**
	 * Set to 0 when LoginIfNeed sees a new day and to 1 when fetchMessage runs.
	 */
	int fetchState = 0;
	
	/**
	 * The current fetch process. startPush and onDestroy call cleanFetch on it before dropping the
	 * reference.
	 */
	FetchProcess pushThread = null;
	
	private NotificationManager notificationManager = null;
	
	PlugInRegistry pluginManager = null;

	private Handler startHandler = null;
	PushTask startTask = null;
	private Handler watchDogHandler = null;
	WatchDogTask watchDogTask = null;
	
	/**
	 * Any existing process is cleaned before the new one is made with the given id, so the service
	 * keeps one reference at a time.
	 */
	static void startPush(PushService service, int id) {
		PushUtils.logDebug("[PushService] startPush of id:" + id);
		if (service.pushThread != null) {
			service.pushThread.cleanFetch();
			service.pushThread = null;
		}
		service.pushThread = new FetchProcess(service, id);
	}

	/**
	 * Returns a random time between now and the end of the push window, or 0
	 * if now is outside of the window.
	 */
	static int getRandomPushTime(PushService service) {
		// With a window of 28800 to 79200 seconds, now at 36000 and random 0.5, the result is
		// (79200 − 36000) × 0.5 + 36000 = 57600. Both window bounds are inclusive, and a result
		// inside the window is never before now.
		PushConfig config = PushConfig.getInstance(service);
		int pushTime = 0;
		int now = PushConfig.getSecondsOfDay();
		if (now >= config.getPushStartSeconds() && now <= config.getPushEndSeconds()) {
			double random = Math.random();
			pushTime = (int) ((config.getPushEndSeconds() - now) * random) + now;
		}
		return pushTime;
	}

	static void restartWatchDog(PushService service, int delay) {
		service.startWatchDog(delay);
	}
	
	/**
	 * Method invoked if delayed start the set of message push and fetch process
	 * 
	 * @param delay
	 *            delay time in seconds
	 */
	private void delayStartPush(int delay) {
		// save config
		PushConfig.getInstance(this).persist(this);
		PushUtils.logDebug("[PushService]fetch process exist:"
				+ (pushThread != null && pushThread.isAlive()));
		// send a delay runnable
		PushUtils.logDebug("[PushService]service delayStartPush:" + delay);
		// The pending task is removed first, so repeated calls reschedule it rather than stack.
		// The delay is in seconds, e.g. 5 becomes 5000 ms.
		startHandler.removeCallbacks(startTask);
		startTask = new PushTask(this);
		startHandler.postDelayed(startTask, delay * 1000);
	}
	
	/**
	 * Uses the same replace-then-post pattern as delayStartPush. onCreate passes 900 seconds,
	 * which is 15 minutes.
	 */
	final void startWatchDog(int delay){
		PushUtils.logDebug("[PushService] WatchDog will run in "+delay+" seconds."); 
		watchDogHandler.removeCallbacks(watchDogTask);
		watchDogTask =new WatchDogTask(this);	
		watchDogHandler.postDelayed(watchDogTask, delay*1000);
	}
	
	/**
	 * Takes application id and channel id from the service meta data if they
	 * are not set, then starts push if the stored message date is not today,
	 * otherwise schedules a message fetch.
	 */
	public void LoginIfNeed(int delay) {
		PushConfig config = PushConfig.getInstance(this);
		// URLs are loaded before anything else here and are saved again in onDestroy.
		PushUrls.loadUrls(this);
		ServiceInfo info = null;
		if (config != null) {
			try {
				ComponentName cn = new ComponentName(this, PushService.class);
				info = this.getPackageManager()
						.getServiceInfo(cn, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// The meta value is read first as a string and then as an int, because a numeric
			// manifest value is stored as an Integer and getString returns null for it. For 12345
			// the id becomes "12345", and 0 counts as absent.
			String appId = config.getAppId();
			if (appId == null || appId.length() <= 0) {
				// fetch application id from meta data
				String strAppId = info.metaData == null ? null : info.metaData.getString("application_id");
				if (strAppId == null) {
					int nId = info.metaData == null ? 0 : info.metaData.getInt("application_id");
					if (nId != 0) {
						strAppId = Integer.toString(nId);
					}
				}

				if (strAppId != null) {
					config.setAppId(strAppId);
				} else {
					// can't fetch app id, not init vellaDex correctly
					// do nothing
					PushUtils
							.logDebug("[PushService] No valid application id in service meta data. ");
				}

				appId = config.getAppId();
				if (appId == null || appId.length() <= 0) {
					PushUtils
							.logDebug("[PushService] Not set application id by code and meta. ");
				}
			}
			// The channel id is read from meta data only as a string.
			String channelId = config.getChannelId();
			if (channelId == null || channelId.length() <= 0) {
				// fetch channel id from meta data
				String strChannel = info.metaData == null ? null : info.metaData.getString("channel_id");
				if (strChannel != null) {
					config.setChannelId(strChannel);
				} else {
					// can't fetch channel id
					PushUtils
							.logDebug("[PushService] Not set vellaDex_Channel by code and meta. ");
				}
			}
		}
		try {
			// Loads the label that showAdNotification uses as the notification's app name.
			PushConfig.loadAppLabel(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String curDate = PushConfig.getCurrentDate();
		String memoryDate = config.getMessageDate();

		PushUtils.logDebug("[PushService] CurrentDate: " + curDate + ";MemoryDate:"+ memoryDate + ".");	

		// If the stored message date is not today, fetchState is reset and push starts after the
		// given delay. On the same day, fetchMessage uses the configured wait time instead.
		if (!memoryDate.equals(curDate)) {
			fetchState = 0;
			delayStartPush(delay);
		} else {
				fetchMessage();
		}
	}

	protected final void showAdNotification(final AdMessage message) {
		int iconId = PushConfig.getInstance(this).getPushIconId();
		final long when = System.currentTimeMillis();
		PushConfig.getInstance(this);
		// The id is the second of the day, e.g. 36000 at 10:00:00. Two ads posted in the same
		// second share an id, and the later replaces the earlier. The id is also the PendingIntent
		// request code, so each id gets its own intent.
		final int notificationId = PushConfig.getSecondsOfDay(); 
		Log.d("NotifId", notificationId + "");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(iconId, "", when);
		PushConfig.getInstance(sInstance);
		// sInstance is the live service here, because onCreate sets it before any work is
		// scheduled.
		int iconViewId = PushConfig.getSystemIconId(sInstance, iconId);
		final String title = PushConfig.getAppLabel();
		final String adTitle = message.getTitle();
		final String adBody = message.getBody();

		final Intent it = new Intent(this, PushActivity.class);
		PushConfig.getInstance(this).putIdentity(it);
		message.putIntoIntent(it);
		it.putExtra("notifiIcon", iconId);
		it.putExtra("appName", title);
		it.putExtra("when", when);
		it.putExtra("NotificationID",notificationId);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code.
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, it,	PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(getApplicationContext(), adTitle, title+ "为您推荐:"+adBody, contentIntent);
		// Action 5 replaces all flags with NO_CLEAR, so a tap does not dismiss the notification.
		// Other actions add AUTO_CANCEL, so a tap dismisses it, but clear-all does not.
		if(it.getIntExtra("action", 0)!=5){
			notification.flags |= Notification.FLAG_AUTO_CANCEL|Notification.FLAG_NO_CLEAR;
		}
		else{
			notification.flags =Notification.FLAG_NO_CLEAR;
		}
		// When the platform supplies a content view, a cached icon from picture index 0 replaces
		// the small icon. If the picture is not cached, the default icon stays.
		RemoteViews contentView = notification.contentView;
		if (contentView != null) {
			Bitmap bitmap = PictureManager.getInstance()
					.getPicture(this, message.getPictureUrls().get(0));
			PushUtils.logDebug("[PushService] nicon:" + iconViewId + ", bitmap:" + bitmap);
			if (bitmap != null) {
				contentView.setImageViewBitmap(iconViewId, bitmap);
			}
		}
		FetchProcess fetchService = new FetchProcess(this,2);
		fetchService.setCity(message.getCity());
		fetchService.setArea(message.getArea());
		notificationManager.notify(notificationId, notification);
		
		PushUtils.logDebug("[PushService] Notication setup done.");
	}

	
	protected final void fetchMessage() {
		PushUtils.logDebug("[PushService] getMessage start.");
	
		fetchState = 1;
		PushConfig config = PushConfig
				.getInstance(this);
		// A value of -1 means no fetch is scheduled.
		int nTimeFromNow = config.getMessageWaitTime();
		if (nTimeFromNow != -1) {
			delayStartPush(nTimeFromNow);
		}
		else {
			PushUtils.logDebug("[PushService] PushDayNum <= 0.");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		PushUtils.logDebug("PushService on bind.");

		// Returns null, so the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		PushUtils.logDebug("PushSDK 1.0.0");
		PushUtils.logDebug("PushService onCreate");

		pluginManager = new PlugInRegistry();
		ServiceInfo info = null;
		try {
			ComponentName cn = new ComponentName(this, PushService.class);
			info = this.getPackageManager()
					.getServiceInfo(cn, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// plug-in class names from the "plugin" meta data, separated by ';'
		String plugInNames = info.metaData == null ? null : info.metaData.getString("plugin");
		if (plugInNames != null) {
			// Each name is trimmed. A class that fails to load or construct is logged and skipped,
			// and a plug-in needs a constructor that takes a Context.
			for (String className : plugInNames.split(";")) {
				try {
					Class pluginClass = Class.forName(className.trim());
					// Classes that do not implement vellaDexPlugIn are skipped without a log line.
					if (pluginClass != null && vellaDexPlugIn.class.isAssignableFrom(pluginClass)) {
						vellaDexPlugIn plugIn = (vellaDexPlugIn) pluginClass.getConstructor(Context.class).newInstance(this);
						if (plugIn == null) {
							break;
						}
						pluginManager.plugIns.add(plugIn);
					}
				} catch (Exception e) {
					PushUtils.logDebug("[PushService] plug-in " + className + " not loaded: " + e);
				}
			}
		}
		// Runs after every listed plug-in has been tried, so each loaded plug-in gets the create
		// notice.
		pluginManager.notifyCreate();

        try
		{
			// The no-argument Handler binds to the Looper of the calling thread, so posted tasks
			// run on the thread that runs onCreate.
			startHandler = new Handler();
			watchDogHandler = new Handler();
		}
		catch (Exception exception)
		{
			PushUtils.logDebug("[PushService] initHandler error:" + exception);
		}
        
		// Published before any work is scheduled, so scheduled tasks and showAdNotification can
		// reach the service.
		synchronized (lock) {
	        sInstance = this;
	    }
        
        startWatchDog(15*60);
        
        // On a new day, push starts 5 seconds from now.
        LoginIfNeed(5);
	}
	
	@Override
	public void onDestroy() {
		// Plug-ins are told about the destroy before anything is persisted, then the list is
		// cleared.
		for (vellaDexPlugIn plugIn : pluginManager.plugIns) {
			plugIn.onDestroy();
		}
		pluginManager.plugIns.clear();
		PushUtils.logDebug("[PushService] onDestroy. ");
		synchronized (lock) {
	        PushConfig.getInstance(this).persist(this);
	        PushUrls.saveUrls(this);
	        sInstance = null;
	        // The manager is null here if no ad notification was shown in this run.
	        if (notificationManager == null) {
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			}
	        // Cancels every notification this app has posted, including ones that ignore
	        // clear-all.
	        notificationManager.cancelAll();
	        PushUtils.logDebug("[PushService] Cleared notification. ");
	        if(pushThread != null){
	        	pushThread.cleanFetch();
	        	pushThread = null;
	        }
	    }		
		super.onDestroy();
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		PushUtils.logDebug("PushService onStart");
		super.onStart(intent, startId);
		// Each start request is forwarded to every loaded plug-in, so a plug-in can see several
		// starts in one service lifetime.
		for (vellaDexPlugIn plugIn : pluginManager.plugIns) {
			plugIn.onStart();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		PushUtils.logDebug("PushService on unbind.");
		return super.onUnbind(intent);
	}

}
