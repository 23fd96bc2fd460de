package jp.co.dorlero.android.appextradesdk.jar.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.UUID;

import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;

/**
 *  @class AETPreferences
 *  PreferencesManager.
 */
public class AETPreferences {
	/** tag. */
	private static final String TAG = "AETPreferences";
	/** shared preferences. */
	private SharedPreferences mPref;

	/**
	 * constructor.
	 * @param context application context.
	 */
	public AETPreferences(Context context) {
		AETLogger.debug(TAG, "AETPreferences : context is " + context);
		String name = context.getPackageName();
		// The file name is the package name plus ".zucks_r", the same scheme
		// checkExternalPreferences looks for in other packages.
		mPref = context.getSharedPreferences(name + ".zucks_r", Context.MODE_PRIVATE);
	}
	
	/**
	 * get uuid from other sdk.
	 * @param context application context
	 * @return uuid
	 */
	private String checkExternalPreferences(Context context) {
		AETLogger.debug(TAG, "checkExternalPreferences : ");
		String uuid = null;
		
		// get application
		PackageManager ptm = context.getPackageManager();
		// Takes the first non-empty id found in any installed package's file of that name.
		// Packages that cannot be opened are logged and skipped. When none holds an id, the last
		// value read ("") is returned.
		List<ApplicationInfo> apps = ptm.getInstalledApplications(0);
		
		for (ApplicationInfo ai : apps) {
			try {
				// get prefernces from other apps.
				Context con = context.createPackageContext(ai.packageName, 0);
				SharedPreferences pref = con.getSharedPreferences(ai.packageName + ".zucks_r", Context.MODE_PRIVATE);
				uuid = pref.getString("zucks_r_uuid", "");
				if (!uuid.equals("")) {
					break;
				}
			} catch (PackageManager.NameNotFoundException e) {
				AETLogger.error(TAG, "checkExternalPreferences : NameNotFoundException is " + e.getLocalizedMessage());
			}
		}
		AETLogger.info(TAG, "checkExternalPreferences : UUID is " + uuid);
		return uuid;
	}
	
	/**
	 * set uuid to preferencesManager.
	 * @param uuid uuid
	 */
	private void setAETPreferences(String uuid) {
		AETLogger.debug(TAG, "setAETPreferences : UUID is " + uuid);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString("zucks_r_uuid", uuid);
		// commit writes synchronously, so the id is stored before getUuid returns.
		editor.commit();			// write to
	}
	
	/**
	 * get the uuid or create.
	 * @param context  application context
	 * @param isCreate uuid flag  true : create
	 * @return uuid
	 */
	public String getUuid(Context context, boolean isCreate) {
		AETLogger.debug(TAG, "getUuid : makeFlag is " + isCreate);
		// An existing id is never replaced. Without isCreate, a missing id returns "" and nothing
		// is written.
		String uuid = mPref.getString("zucks_r_uuid", "");
		if (uuid.equals("") && isCreate) {
			uuid = checkExternalPreferences(context);		// check other sdk
			if (uuid.equals("")) {
				uuid = UUID.randomUUID().toString();		// uuid creating
				AETLogger.info(TAG, "getUuid : create");
			}			
			setAETPreferences(uuid);						// save setting
		}
		AETLogger.info(TAG, "getUuid : return UUID is " + uuid);
		return uuid;
	}
}
