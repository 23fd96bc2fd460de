/*
 * Static helpers for the app's screens. They pick a random index other than the last one, build
 * today's date and weekday labels in Japanese or English style, and open a URL in an external
 * viewer.
 */
package org.garvivo.android.pesoclock2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Calendar;
import java.util.Locale;

public class AppUtils {
	/**
	 * Returns a value in 0..totalNumber-1 that differs from excludeIndex, or any value when
	 * excludeIndex is -1. An offset of 1..totalNumber-1 is added past the excluded slot and then
	 * wrapped: with totalNumber 5 and excludeIndex 3, the raw values 4,5,6,7 become 4,0,1,2. With
	 * totalNumber 1 the only value, 0, comes back.
	 */
	public static int pickRandomIndex(int totalNumber, int excludeIndex){
		int newIndex;
		if(excludeIndex == -1){
			//とくに除外無し
			newIndex = (int)(Math.random() * totalNumber);
		}else{
			//まず除外したあとの値をとる
			newIndex = excludeIndex + 1 + (int)(Math.random() * (totalNumber - 1));
			if(newIndex > totalNumber){
				//次にバウンドさせる
				newIndex -= totalNumber;
			}
			// A raw value equal to totalNumber passes the first check and is mapped to 0 here.
			if(newIndex > totalNumber - 1){
				newIndex = 0;
			}
		}
				
		return newIndex;
	}
	
	public static String getDateString(boolean isJapan){
		//日付の文字列を作成
		Calendar nowDate = Calendar.getInstance();
		// Calendar months count from 0, so March 5 gives month 3 and the string 3月5日 or 3.5.
		int month = nowDate.get(Calendar.MONTH) + 1;
		int day = nowDate.get(Calendar.DAY_OF_MONTH);
		String dateStr;
		if(isJapan){
			dateStr = "" + month + "月" + day + "日";
		}else{
			dateStr = "" + month + "." + day;
		}
		
		return dateStr;
	}
	
	public static void openUrlWithClassName(Activity activity, String url){
		//Activityのクラス名を埋めて起動
		String className = activity.getClass().getSimpleName();    		
		StringBuilder sbUrl = new StringBuilder(url);
		sbUrl.append("&class="); sbUrl.append(className);
		// The url must already carry a query string, because the class name is joined with & and
		// not ?.
		openUrl(activity.getApplicationContext(), sbUrl.toString());
	}
	
	public static void openUrl(Context context, String  url){
		try{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The intent is started from an application Context, which is not an Activity, so
			// NEW_TASK is required. Any failure, such as no app handling the URL, is dropped
			// without notice.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}catch(Exception e){
		}
	}
	
	public static boolean isJapaneseLocale(){
		Locale locale = Locale.getDefault();
		// Matches only language ja with country JP. A plain ja locale with no country returns
		// false.
		return Locale.JAPAN.equals(locale);
	}
	
	public static String getWeekdayLabel(boolean isJapan){
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		String result = "";
		
		if(isJapan){
			switch(dayOfWeek){
			case Calendar.SUNDAY:
				result = "(日)";
				break;
			case Calendar.MONDAY:
				result = "(月)";
				break;
			case Calendar.TUESDAY:
				result = "(火)";
				break;
			case Calendar.WEDNESDAY:
				result = "(水)";
				break;
			case Calendar.THURSDAY:
				result = "(木)";
				break;
			case Calendar.FRIDAY:
				result = "(金)";
				break;
			case Calendar.SATURDAY:
				result = "(土)";
				break;
			// DAY_OF_WEEK holds one of the seven constants, so this branch only guards and falls
			// back to Sunday.
			default:
				result = "(日)";
				break;
				
			}
		}else{
			switch(dayOfWeek){
			case Calendar.SUNDAY:
				result = "(Sun)";
				break;
			case Calendar.MONDAY:
				result = "(Mon)";
				break;
			case Calendar.TUESDAY:
				result = "(Tue)";
				break;
			case Calendar.WEDNESDAY:
				result = "(Wed)";
				break;
			case Calendar.THURSDAY:
				result = "(Thu)";
				break;
			case Calendar.FRIDAY:
				result = "(Fri)";
				break;
			case Calendar.SATURDAY:
				result = "(Sat)";
				break;
			default:
				result = "(Sun)";
				break;				
			}
		}
		
		return result;
	}
}
