package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * Process-wide singleton over one SharedPreferences file named "<package>_preferences". Writes use
 * apply, so they are visible to reads at once and saved to disk later.
 */
public class PrefsStore {

	private static SharedPreferences prefs = null;
	private static PrefsStore instance = null;
	
	private PrefsStore(@NonNull Context context) {
		if (prefs == null) {
			// The application context is used, so no Activity is retained. Whichever context
			// arrives first decides the file.
			prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		}
	}
	
	public static PrefsStore getInstance(@NonNull Context context) {
		if (instance == null) {
			instance = new PrefsStore(context);
		}
		return instance;
	}

	/**
	 * A missing key gives "" here and false in getBoolean.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}
	
	public void putString2(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public int getInt(String key,int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
	
	public void putInt2(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}
	
	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}
	
	public void putLong2(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public boolean getBooleanOr(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}
	
	public void putBoolean2(String key, boolean trueOrFalse) {
		prefs.edit().putBoolean(key, trueOrFalse).apply();
	}
	
}
