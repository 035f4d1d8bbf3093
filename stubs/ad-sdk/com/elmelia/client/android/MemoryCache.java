/*
 * Stand-in for the elmelia ad SDK's bitmap cache: a map that keeps the size most recently used
 * entries.
 */
package com.elmelia.client.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache<K, V> extends LinkedHashMap<K, V> {

	private final int size;

	public MemoryCache(int size) {
		super(size, 0.75f, true);
		this.size = size;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > size;
	}
}
