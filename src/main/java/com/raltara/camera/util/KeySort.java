/*
 * Derives the key under which a value is grouped, as used by PinYinSort's HashList.
 */
package com.raltara.camera.util;

public interface KeySort<K, V> {

    K getKey(V value);
}
