/*
 * Keeps messages in a static, process-wide map from a key to a list, with keys kept in the order
 * they were first pushed. push creates a key's list on first use. clear(key) empties that list but
 * keeps the key, which then counts as zero, while clearAll drops every key.
 */
package com.alnenix.app.frame;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageStore {
	public static Map<String, List<Map>> messageCache = new LinkedHashMap<String, List<Map>>();

	public static void push(String key, Map message) {
		List<Map> messageList = messageCache.get(key);
		if (messageList == null) {
			messageList = new ArrayList<Map>();
			messageCache.put(key, messageList);
		}
		messageList.add(message);
	}

	public static int getTotalCount() {
		int count = 0;
		Set<String> keys = messageCache.keySet();
		for (String key : keys) {
			count += messageCache.get(key).size();
		}
		return count;
	}

	public static void clear(String key) {
		List<Map> messageList = messageCache.get(key);
		if (messageList != null) {
			messageList.clear();
		}
	}

	public static void clearAll() {
		messageCache.clear();
	}
}
