/*
 * Groups strings under an index letter: the HashList keys each value by getFirstChar.
 */
package com.raltara.camera.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYinSort {

    private HashList<String, String> hashList;

    public PinYinSort() {
        hashList = new HashList<>(new KeySort<String, String>() {
            @Override
            public String getKey(String value) {
                String c = getFirstChar(value);
                return c;
            }
        });
    }

    /**
     * s must be non-empty. A Chinese first character gives the initial of its first pinyin reading
     * in upper case, so 张 gives "Z". A lowercase ASCII letter is shifted by 32 to upper case, so
     * 'b' (98) gives 'B' (66). Any other character gives "#".
     */
    public String getFirstChar(String s) {
        String first = null;

        int charInt = s.charAt(0);

        String[] pinyinArray = PinyinHelper
                .toHanyuPinyinStringArray((char) charInt);
        if (pinyinArray == null) {
            // 非汉字
            if (charInt >= 97 && charInt <= 122) {
                charInt -= 32;
            }
            if (charInt >= 65 && charInt <= 90) {
                first = String.valueOf((char) charInt);
            } else {
                first = "#";
            }
        } else {
            first = String.valueOf((char) (pinyinArray[0].charAt(0) - 32));
        }

        if (first == null) {
            first = "?";
        }

        return first;
    }

    public HashList<String, String> getHashList() {
        return hashList;
    }
}
