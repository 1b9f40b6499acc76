// Stand-in for the AMoAd SDK's SyntaxSugar: M is a Key to value map with typed reads; not the real SDK.
package com.amoad.amoadsdk;

import java.util.HashMap;

public class SyntaxSugar {
	public static class M extends HashMap<Key, Object> {
		public String asString(Key key) {
			Object value = get(key);
			return value == null ? null : value.toString();
		}

		public int asInteger(Key key, int defaultValue) {
			try {
				return Integer.parseInt(asString(key));
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}

		public boolean asBoolean(Key key, boolean defaultValue) {
			String value = asString(key);
			return value == null ? defaultValue : Boolean.parseBoolean(value);
		}
	}
}
