/*
 * Wraps one SharedPreferences file, named after the package plus "_preferences", in a lazily
 * created singleton with typed getters that take defaults and setters that apply each change.
 * Serializable objects are kept as Base64 text of their Java serialization and read back by
 * getObject. The instance and the preferences handle are both static, so later getInstance calls
 * reuse them and ignore their Context.
 */
package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PrefsStore {

	private static SharedPreferences prefs = null;
	private static PrefsStore instance = null;
	
	private PrefsStore(@NonNull Context context) {
		if (prefs == null) {
			prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		}
	}
	
	public static PrefsStore getInstance(@NonNull Context context) {
		if (instance == null) {
			instance = new PrefsStore(context);
		}
		return instance;
	}

	public String getString(String key) {
		// A missing key reads as "" here, whereas getObject reports a missing key as null.
		return prefs.getString(key, "");
	}
	
	public void putString(String key, String value) {
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// read right after sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	public int getInt(String key,int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
	
	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}
	
	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}
	
	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public boolean getBooleanOr(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}
	
	public void putBoolean(String key, boolean trueOrFalse) {
		prefs.edit().putBoolean(key, trueOrFalse).apply();
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}

	/**
	 * Stores the object as its Java serialization, Base64-encoded.
	 */
	public void putObject(String key, Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing flushes the object stream into the byte buffer before encoding; on an
			// IOException, such as a non-serializable field, nothing is written and any earlier
			// value under the key stays.
			out.close();
			prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The object stored by putObject, or null when the key is missing or cannot be read back.
	 */
	public Object getObject(String key) {
		String data = prefs.getString(key, null);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as bad Base64 or a stored class that no longer deserializes,
			// yields null just like a missing key.
			return null;
		}
	}
	
}
