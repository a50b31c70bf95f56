/*
 * Groups values into lists under the key KeySort returns. LinkedHashMap keeps the keys in the
 * order they were first seen, and each list keeps the order of add.
 */
package com.raltara.camera.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Values grouped under the key that the KeySort gives each of them, in the order keys first appear.
 */
public class HashList<K, V> extends LinkedHashMap<K, List<V>> {

	private final KeySort<K, V> keySort;

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	public void add(V value) {
		K key = keySort.getKey(value);
		// A list is made only when its key first appears, so add never leaves a key with an empty
		// list.
		List<V> values = get(key);
		if (values == null) {
			values = new ArrayList<>();
			put(key, values);
		}
		values.add(value);
	}
}
