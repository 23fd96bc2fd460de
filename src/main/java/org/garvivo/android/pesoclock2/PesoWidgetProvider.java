/*
 * Drives a home-screen clock widget through two alarm-driven modes for each widget id. In clock
 * mode a repeating one-second ticker broadcast redraws the digits, an AM/PM, 24-hour or weekday
 * marker, and a two-image face chosen from AppPrefs. A single tap on the face switches to frame
 * mode, where a faster repeating broadcast steps a frame counter and flips the face images until
 * the counter reaches 16, then restores the ticker. Both broadcasts return to onReceive, where the
 * data URI scheme tells them apart, and the static frameIndexes map holds each widget's mode: -1
 * for the clock, 0 to 15 while frames play.
 */
package org.garvivo.android.pesoclock2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PesoWidgetProvider extends AppWidgetProvider {
	/**
	 * Repeating-alarm periods in milliseconds: the ticker fires every 1000 ms, and the frame alarm
	 * uses one of the next three according to the widget's speed setting (0 slow, 1 medium,
	 * anything else fast).
	 */
	private static int tickInterval  = 1000;
	private static int slowInterval   = 200;
	private static int mediumInterval = 150;
	private static int fastInterval   = 100;
	
	/**
	 * Both maps live only in process memory and are keyed by the widget id turned into a string,
	 * so id 42 becomes "42"; their contents are lost when the process ends, and getFrameIndex then
	 * falls back to -1.
	 */
	public static Map<String, Long> lastTapTimes = new HashMap<String, Long>();	     // イメージをタップした時間
	public static Map<String, Integer> frameIndexes = new HashMap<String, Integer>(); // タップでアラームをまわしていたらそのidx
	
	/**
	 * Returns the widget's frame counter; on first lookup it stores and returns -1 (clock mode),
	 * so later increments start from a known value.
	 */
	private int getFrameIndex(int appWidgetId) {
		Integer val = frameIndexes.get(appWidgetId + "");
		if (val == null) {
			frameIndexes.put(appWidgetId + "", -1);
			val = -1;
		}
		return val;
	}

	private void setFrameIndex(int appWidgetId, int index) {
		frameIndexes.put(appWidgetId + "", index);
	}

	/**
	 * Removes every per-widget preference and both repeating alarms; an id of 0 is what onReceive
	 * gets when the extra is absent, so it is skipped.
	 */
	public static void cleanupWidget(Context context, int widgetId) {
		if (widgetId == 0) return;
		AppPrefs prefs = AppPrefs.getInstance();
		prefs.clearClockStyle(widgetId);
		prefs.clearIndex(widgetId);
		prefs.clearTimesignal(widgetId);
		prefs.clearSpeed(widgetId);
		
		cancelTicker(context, widgetId);
		cancelFrameAlarm(context, widgetId);
	}

	// 曜日アイコンを取得
	private int getWeekdayImage(int dayOfWeek) {
		// Starts from the Sunday image so an out-of-range value still yields a valid drawable id.
		int resId = R.drawable.sun;
		switch (dayOfWeek) {
		case Calendar.SUNDAY   : resId = R.drawable.sun; break;
		case Calendar.MONDAY   : resId = R.drawable.mon; break;
		case Calendar.TUESDAY  : resId = R.drawable.tue; break;
		case Calendar.WEDNESDAY: resId = R.drawable.wed; break;
		case Calendar.THURSDAY : resId = R.drawable.thu; break;
		case Calendar.FRIDAY   : resId = R.drawable.fri; break;
		case Calendar.SATURDAY : resId = R.drawable.sat; break;
		}
		return resId;
	}

	// 時計の更新設定をする
	private static void scheduleTicker(Context context, int widgetId) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 is shared by every alarm here; the PendingIntents still stay separate
		// because the intent data differs per widget and per scheme. FLAG_UPDATE_CURRENT reuses a
		// matching PendingIntent, so setRepeating replaces an existing alarm rather than adding
		// one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, createTickerIntent(context, widgetId), PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), tickInterval, pi);
	}

	// 時計の更新をキャンセル
	private static void cancelTicker(Context context, int widgetId) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling needs a PendingIntent equal to the one scheduled, so it is rebuilt from the
		// same intent factory and request code.
		am.cancel(PendingIntent.getBroadcast(context, 0, createTickerIntent(context, widgetId), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	// 時計の更新IntentBroadcast
	private static Intent createTickerIntent(Context context, int widgetId) {
		Intent intent = new Intent(context, PesoWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The pesoclock2_1 scheme marks this as a clock tick for onReceive, and the widget id in
		// the path keeps each widget's ticker distinct; the intent carries only the single-id
		// extra, so AppWidgetProvider's own handling does not route it to onUpdate.
		intent.setData(Uri.parse("pesoclock2_1://update/" + widgetId));
		return intent;
	}

	// 時間アラームイメージの更新を設定
	private static void scheduleFrameAlarm(Context context, int widgetId) {
		AppPrefs prefs = AppPrefs.getInstance();
		int speed = prefs.getSpeed(widgetId);
		int interval;
		// Example: speed 1 gives a 150 ms period, so a tap that starts at frame 1 reaches 16 after
		// 15 more broadcasts, roughly 2.25 s.
		if      (speed == 0) interval = slowInterval;
		else if (speed == 1) interval = mediumInterval;
		else                 interval = fastInterval;

		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, createFrameIntent(context, widgetId), PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), interval, pi);
	}

	// 時間アラームイメージの更新をキャンセル
	private static void cancelFrameAlarm(Context context, int widgetId) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(PendingIntent.getBroadcast(context, 0, createFrameIntent(context, widgetId), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	// 時間アラームイメージの更新IntentBroadcast
	private static Intent createFrameIntent(Context context, int widgetId) {
		Intent intent = new Intent(context, PesoWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The pesoclock2_2 scheme routes these broadcasts to the frame branch of onReceive; the
		// rest of the intent matches the ticker's, so only the data keeps the two alarms apart.
		intent.setData(Uri.parse("pesoclock2_2://update/" + widgetId));
		return intent;
	}
	
	// ペソの画像をタップ時、2回連続だったか？
	private boolean isDoubleTap(Context context, int widgetId) {
		// A tap counts as the second of a pair when it comes under 200 ms after the previous one;
		// with no earlier tap the stored time is 0, so the gap is huge and the answer is false.
		long nowMilli = new Date().getTime();
		Long lastTime = lastTapTimes.get(widgetId + "");
		if (lastTime == null) lastTime = 0L;
		boolean ret;
		if ((nowMilli - lastTime) < 200) ret = true;
		else                             ret = false;

		// The time is stored whatever the result, so three quick taps give false, true, true.
		lastTapTimes.put(widgetId + "", nowMilli);
		return ret;
	}
	
	// 時計の描画を更新する
	public void updateFrameImage(Context context, int appWidgetId, int newIndex) {
		// Draws one animation frame: an even newIndex shows the first image of the face pair
		// stored in AppPrefs and an odd one shows the second, so each step of the counter flips
		// the face.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);

		AppPrefs prefs = AppPrefs.getInstance();
		int timeFaceIndex = prefs.getIndex(appWidgetId);

		// ペソ画像のセット
		if ((newIndex % 2) == 0) {
			views.setImageViewResource(R.id.ImagePeso, PesoClockResources.facePairs[timeFaceIndex][0]); 
		} else {
			views.setImageViewResource(R.id.ImagePeso, PesoClockResources.facePairs[timeFaceIndex][1]);
		}

		// ペソ画像タップ時のIntent設定
		Uri uri = ContentUris.withAppendedId(PesoClockResources.CONTENT_URI, appWidgetId);
		// updateAppWidget replaces the whole RemoteViews, so both click handlers are attached
		// again on every redraw; the widget id rides in the content URI and is read back with
		// ContentUris.parseId in onReceive.
		Intent intentAlarmClick = new Intent(context, PesoWidgetProvider.class);
		intentAlarmClick.setAction("org.garvivo.android.pesoclock2.PesoWidgetProvider.ACTION_PESO_TAP");
		intentAlarmClick.setData(uri);
		PendingIntent pendingIntentAlarmClick = PendingIntent.getBroadcast(context, 0, intentAlarmClick, 0);
		views.setOnClickPendingIntent(R.id.ImagePeso, pendingIntentAlarmClick);

		// 時計タップ時のIntent設定
		Intent intent = new Intent(context, MainActivity.class);
		intent.setData(uri);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.clock, pendingIntent);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(appWidgetId, views);
	}

	// 時計の時間を現在に合わせて更新する
	public void updateClock(Context context, int appWidgetId) {
		AppPrefs prefs = AppPrefs.getInstance();
		// Clock style 0 is 12-hour, 1 is 24-hour, and any other value shows the date.
		int timeType = prefs.getClockStyle(appWidgetId);
		
		// 現在の日時を取得
		Calendar cal = Calendar.getInstance();
		int hour    = cal.get(Calendar.HOUR_OF_DAY);
		int minute  = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		int ampm = cal.get(Calendar.AM_PM); // 0:am 1:pm
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);

		int idx1 = 0;
		int idx2 = 0;
		int idx3 = 0;
		int idx4 = 0;
		
		// 数字を取得
		if (timeType == 0) {
			// 時間表記
			int hour12 = hour % 12;
			// A tens digit of 0 is drawn with slot 10 of digitImages. Example: 13:05 gives hour12
			// 1, so idx1 becomes 10, idx2 1, idx3 0, idx4 5, with the pm image.
			idx1 = hour12 / 10; if (idx1 == 0) idx1 = 10;
			idx2 = hour12 % 10;
			idx3 = minute / 10;
			idx4 = minute % 10;
			if (ampm == Calendar.AM) {
				views.setImageViewResource(R.id.ampm, R.drawable.am);
			} else {
				views.setImageViewResource(R.id.ampm, R.drawable.pm);
			}
			views.setImageViewResource(R.id.h10, PesoClockResources.digitImages[idx1]);
			views.setImageViewResource(R.id.h1,  PesoClockResources.digitImages[idx2]);
			views.setImageViewResource(R.id.m10, PesoClockResources.digitImages[idx3]);
			views.setImageViewResource(R.id.m1,  PesoClockResources.digitImages[idx4]);
			views.setImageViewResource(R.id.colon, R.drawable.colon);
		} else if (timeType == 1) {
			// 時間表記(24時間)
			idx1 = hour / 10;
			// Unlike the 12-hour branch, a leading zero is kept: 09:07 draws 0, 9, 0, 7, and the
			// ampm slot gets the n10 image.
			idx2 = hour % 10;
			idx3 = minute / 10;
			idx4 = minute % 10;
			views.setImageViewResource(R.id.ampm, R.drawable.n10);
			views.setImageViewResource(R.id.h10, PesoClockResources.digitImages[idx1]);
			views.setImageViewResource(R.id.h1,  PesoClockResources.digitImages[idx2]);
			views.setImageViewResource(R.id.m10, PesoClockResources.digitImages[idx3]);
			views.setImageViewResource(R.id.m1,  PesoClockResources.digitImages[idx4]);
			views.setImageViewResource(R.id.colon, R.drawable.colon);
		} else {
			// 日付表記
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // 1-7
			// Calendar.MONTH counts from 0, hence the +1; March gives month 3, drawn as slot 10
			// then 3.
			int month = cal.get(Calendar.MONTH) + 1;
			int day   = cal.get(Calendar.DAY_OF_MONTH);
			idx1 = month / 10; if (idx1 == 0) idx1 = 10;
			idx2 = month % 10;
			idx3 = day / 10;
			idx4 = day % 10;
			// Example: the 7th gives idx3 0 and idx4 7, which become 7 and slot 10; the 25th stays
			// 2, 5.
			if (idx3 == 0) { idx3 = idx4; idx4 = 10; } // 1桁の日は左詰め
			views.setImageViewResource(R.id.ampm, getWeekdayImage(dayOfWeek));
			views.setImageViewResource(R.id.h10, PesoClockResources.digitImages[idx1]);
			views.setImageViewResource(R.id.h1,  PesoClockResources.digitImages[idx2]);
			views.setImageViewResource(R.id.m10, PesoClockResources.digitImages[idx3]);
			views.setImageViewResource(R.id.m1,  PesoClockResources.digitImages[idx4]);
			views.setImageViewResource(R.id.colon, R.drawable.period);
		}

		// ペソ画像のセット
		if (minute == 0) {
			// 00分の時はどれかのアニメーション画像
			int index = prefs.getTimesignal(appWidgetId);
			// 0:ちびみかん
			// 1:赤ちゃんいぬ
			// 2:たんばりん
			// 3:とらさんち 
			if (index == 0) {
				// At minute 0 the time-signal animation replaces the face and alternates its two
				// images on even and odd seconds; any timesignal value above 2 falls to the last
				// branch.
				if ((seconds % 2) == 0) {
					views.setImageViewResource(R.id.ImagePeso, R.drawable.mikan01_1);
				} else {
					views.setImageViewResource(R.id.ImagePeso, R.drawable.mikan01_2);
				}
			} else if (index == 1) {
				if ((seconds % 2) == 0) {			
					views.setImageViewResource(R.id.ImagePeso, R.drawable.inu_naname_wink2_sita);
				} else {
					views.setImageViewResource(R.id.ImagePeso, R.drawable.inu_naname_egao2_ue);
				}
			} else if (index == 2) {
				if ((seconds % 2) == 0) {			
					views.setImageViewResource(R.id.ImagePeso, R.drawable.tanbarin01);
				} else {
					views.setImageViewResource(R.id.ImagePeso, R.drawable.tanbarin02);
				}
			} else {
				if ((seconds % 2) == 0) {			
					views.setImageViewResource(R.id.ImagePeso, R.drawable.tora01);
				} else {
					views.setImageViewResource(R.id.ImagePeso, R.drawable.tora02);
				}
			}
		} else {
			// 通常のアラームイメージ
			// 設定されたアラームイメージを取得
			int index = prefs.getIndex(appWidgetId);
			// 0秒ピッタリか30秒ピッタリの場合はランダムにイメージを切り替える
			if (seconds == 0 || seconds == 30) {
				// イメージを更新
				int level = PesoClockResources.getCurrentLevel(context);
				// The face is rechosen at seconds 0 and 30 from the level and the current index,
				// and written back so later taps and frame redraws use the new face.
				index = AppUtils.pickRandomIndex(level, index);
				prefs.setIndex(appWidgetId, index);
			}
			// ペソの顔の画像を更新
			if ((seconds % 2) == 0) {			
				views.setImageViewResource(R.id.ImagePeso, PesoClockResources.facePairs[index][0]);
			} else {
				views.setImageViewResource(R.id.ImagePeso, PesoClockResources.facePairs[index][1]);
			}
		}

		// ペソ画像のタップイベントの設定
		Uri uri = ContentUris.withAppendedId(PesoClockResources.CONTENT_URI, appWidgetId);
		Intent intentAlarmClick = new Intent(context, PesoWidgetProvider.class);
		intentAlarmClick.setAction("org.garvivo.android.pesoclock2.PesoWidgetProvider.ACTION_PESO_TAP");
		intentAlarmClick.setData(uri);
		PendingIntent pendingIntentAlarmClick = PendingIntent.getBroadcast(context, 0, intentAlarmClick, 0);
		views.setOnClickPendingIntent(R.id.ImagePeso, pendingIntentAlarmClick);
		
		// 時計タップ時のIntent設定
		Intent intent = new Intent(context, MainActivity.class);
		intent.setData(uri);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.clock, pendingIntent);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(appWidgetId, views);
	}
	
	// 各Intent受信時の処理
	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class runs first; a system update broadcast that lists widget ids reaches
		// onUpdate through it, and it has no pesoclock scheme, so the branches below ignore it.
		super.onReceive(context, intent);
		
		String action = intent.getAction();
		
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// A missing extra yields 0, which cleanupWidget ignores.
			int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			cleanupWidget(context, widgetId);

		} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			String scheme = intent.getScheme();
			if ("pesoclock2_1".equals(scheme)) {
				// 時計更新。アラームインデックスはリセット
				Bundle extras = intent.getExtras();
				int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				// Each tick forces clock mode, so any leftover frame counter is discarded.
				setFrameIndex(widgetId, -1);
				updateClock(context, widgetId);

			} else if ("pesoclock2_2".equals(scheme)) {
				// 時間アラームイメージ
				Bundle extras = intent.getExtras();
				int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				// The first frame broadcast after a tap continues from the 0 or 1 that the tap
				// stored.
				int newIndex = getFrameIndex(widgetId) + 1;
				// 0-15まで更新。16なら時計表示に切り替え
				if (newIndex >= 16) {
					// インデックスを-1にして、アラーム解除して、時計更新にする
					setFrameIndex(widgetId, -1);
					// The frame alarm is cancelled before the ticker is rescheduled, so only one
					// repeating alarm runs for the widget; the next tick redraws the clock.
					cancelFrameAlarm(context, widgetId);
					scheduleTicker(context, widgetId);
				} else {
					// アラームインデックスを変更して、画像更新
					setFrameIndex(widgetId, newIndex);
					updateFrameImage(context, widgetId, newIndex);
				}

			}

		} else if ("org.garvivo.android.pesoclock2.PesoWidgetProvider.ACTION_PESO_TAP".equals(action)) {
			// ペソ画像がタップされた(0分以外)
			int widgetId = (int)ContentUris.parseId(intent.getData());
			Calendar cal = Calendar.getInstance();
			int minute = cal.get(Calendar.MINUTE);
			// Taps during minute 0 do nothing at all, leaving the time-signal animation
			// undisturbed.
			if (minute != 0) {
				// まず2回連続でクリックされたかチェック
				if (isDoubleTap(context, widgetId)) {
					// 2回連続で押された場合は顔画像変更
					AppPrefs prefs = AppPrefs.getInstance();

					// 現在の設定値を取得
					int index = prefs.getIndex(widgetId);
					// イメージを更新
					int level = PesoClockResources.getCurrentLevel(context);
					// A double tap only changes the stored face and returns; nothing is redrawn
					// here, so the new face appears at the next tick or frame broadcast, and any
					// animation the first tap started keeps running.
					index = AppUtils.pickRandomIndex(level, index);
					prefs.setIndex(widgetId, index);
					
					return;
				}
				
				// 1回ずつのクリックの場合はアラーム動作確認
				int index = getFrameIndex(widgetId);
				// -1 means clock mode. The starting index has the opposite parity of the current
				// second: at second 14 the index becomes 1 and the second image shows, so the face
				// flips at once. A tap while frames play instead resets the counter to 0 and
				// restarts the full run.
				if (index == -1) {
					// 時計表示中の通常のタップの場合はアラーム開始設定
					// 時計側のIntentを止めて、アラーム側のIntent設定
					int second = cal.get(Calendar.SECOND);
					// 2枚の画像を交互にセット
					if ((second % 2) == 0) {
						updateFrameImage(context, widgetId, 1);
						setFrameIndex(widgetId, 1);
					} else {
						updateFrameImage(context, widgetId, 0);
						setFrameIndex(widgetId, 0);
					}
					// 時計側の更新キャンセル、アラーム画像更新を登録
					cancelTicker(context, widgetId);
					// The ticker is cancelled first so that its resets of the counter to -1 cannot
					// cut the animation short.
					scheduleFrameAlarm(context, widgetId);
				} else {
					// アラーム中にタップされた場合
					setFrameIndex(widgetId, 0);			
				}
			}
		}
	}

	// ウィジェット更新時に呼ばれる
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		final int N = appWidgetIds.length;
		
		// The level is read once and used for every widget's random initial face.
		int level = PesoClockResources.getCurrentLevel(context);
		
		for (int i=0; i<N; i++) {
			// 最初の画像を設定
			int initIndex = AppUtils.pickRandomIndex(level, -1);
			AppPrefs prefs = AppPrefs.getInstance();
			prefs.setIndex(appWidgetIds[i], initIndex);
			// A tap's frame alarm stops, so that the ticker alone runs.
			cancelFrameAlarm(context, appWidgetIds[i]);
			
			// setRepeating with an equal PendingIntent replaces any existing ticker, so repeated
			// onUpdate calls do not stack alarms.
			scheduleTicker(context, appWidgetIds[i]);
		}
	}
}
