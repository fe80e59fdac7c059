/*
 * Holds nested value classes for a game configuration and static helpers that build a key-value
 * map from text. loadConfig takes the config string for a source key from UMGameAgent's online
 * parameters, falling back to the ourdefault_game_config shared preferences under the same key
 * when that string is empty. parseConfig turns "{key=value}" segments into a HashMap, and
 * getIntConfig and getStringConfig then read single keys from such a map with a default. Each
 * instance field starts as a new nested object, so a fresh GameConfig has no null groups, though
 * arrays such as ItemList.entries stay null.
 */
package app.gallery;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class GameConfig {

	public static class Texts {
		public String primary = "";
		public String secondary = "";
	}

	public static class ItemList {
		public Item[] entries;
		public int size;
	}

	public static class Rates {
		public int showRate;
		public int loadRate;
		public int closeRate;
		public int clickRate;
	}
	
	public static class ThemeColors {
		public int background;
		public int textColor;
		public int primary;
		public int accent;
	}

	public static class Dimens {
		public int width;
		public int height;
		public int marginX;
		public int marginY;
	}

	public static class SessionStats {
		public int clicks;
		public int crashes;
		public int shows;
		public int resumes;
		public int pauses;
		public int loads;
		public int errors;
		public int dayCount;

		public long installTime;
		public long lastSeen;
		public int sessions;
		public int launches;
		public long firstSeen;
		public int retries;
	}

	public static class TimingConfig {
		public int minGap;
		public int interval;
		public int maxGap;
		public int timeout;
		public int retryDelay;
		public int delay;
		public int period;

		public Window window = new Window();
		public Window quietWindow = new Window();
		public int endHour;
		public int startHour;

		public static class Window {
			public int weight;
			public int startMinute;
			public int endMinute;
		}
	}

	public static class Switches {
		public int enabled;
	}

	public static class Item {
		public String name = "";
		public String value = "";
		public int x;
		public int y;
	}

	public static class UpdateInfo {
		public String color;
		public String title;
		public String link;
		public String message;
		public long lastTime;
		public boolean enabled;
		public boolean forceUpdate;
		public String icon;
		public String label;
		public String badge;
		public boolean silent;
	}

	public static class PromoConfig {
		public int endIndex;
		public int count;
		public int startIndex;

		UpdateInfo[] items;
	}

	public static class BannerStyle {
		public String text = "";
		public int id;
	}

	/**
	 * Returns the default when the key is missing (parseInt(null) throws), not numeric, or maps to
	 * a non-String; e.g. "42" gives 42, while "4x" gives defaultValue.
	 */
	public static int getIntConfig(HashMap map, String key, int defaultValue) {
		Integer result = defaultValue;
		try {
			result = Integer.parseInt((String) map.get(key));
		} catch (Exception e) {}
		return result;
	}

	/**
	 * A missing key (null) or a non-String value, whose cast throws and is caught, yields the
	 * default; any other stored String is returned unchanged.
	 */
	public static String getStringConfig(HashMap map, String key, String defaultValue) {
		String result = defaultValue;
		try {
			String t = (String) map.get(key);
			if (t != null) {
				result = t;
			}
		} catch (Exception e) {}
		return result;
	}

	public Texts stringConfig = new Texts();
	public ItemList ads = new ItemList();
	public ItemList banners = new ItemList();
	public ItemList rewards = new ItemList();
	public ItemList pushes = new ItemList();
	public ItemList notices = new ItemList();
	public ItemList sounds = new ItemList();
	public ItemList links = new ItemList();

	public SessionStats session = new SessionStats();
	public TimingConfig window = new TimingConfig();
	
	public Rates timing = new Rates();
	public Switches switches = new Switches();
	public PromoConfig promo = new PromoConfig();
	public BannerStyle banner = new BannerStyle();
	public Dimens dimens = new Dimens();
	public ThemeColors colors = new ThemeColors();
	
	public static HashMap<String, String> loadConfig(Context context, String source) {
		String data = UMGameAgent.getConfigParams(context, source);
		if (TextUtils.isEmpty(data)) {
			data = context.getSharedPreferences("ourdefault_game_config", Context.MODE_PRIVATE).getString(source, "");
			return parseConfig(data);
		}
		return parseConfig(data);
	}
	
	/**
	 * Scans left to right: each pass takes the text between the next '{' and the first '}' after
	 * it, keeps it if an '=' follows at least one character, then drops everything through that
	 * '}'. E.g. "{a=1} {b = x=y}{=z}" gives a→"1" and b→"x=y", while "{=z}" is skipped because its
	 * key would be empty. Keys and values are trimmed, later duplicates overwrite earlier ones,
	 * and text outside braces is ignored.
	 */
	private static HashMap parseConfig(String data) {
		HashMap config = new HashMap<String, String>();
		if (data != null && !"".equals(data.trim())) {
			int idx, idx2;
			String item = data.trim();
			while ((idx = item.indexOf('{')) >= 0) {
				// Stops when no '}' follows the '{'; a stray '}' before the '{' is skipped.
				if ((idx2 = item.indexOf('}', idx)) <= 0) {
					break;
				}
				String t = item.substring(idx + 1, idx2);
				if (t != null && t.indexOf("=") > 0) {
					int idx3 = t.indexOf("=");
					config.put(t.substring(0, idx3).trim(), t.substring(idx3 + 1).trim());
				}
				item = item.substring(idx2 + 1);
			}
		}
		return config;
	}
}
