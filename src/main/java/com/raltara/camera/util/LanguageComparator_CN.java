/*
 * Orders strings for Chinese display. At the first character that differs, two characters that
 * both have a pinyin reading compare by their first readings; otherwise they compare by char code.
 * When one string is a prefix of the other, the shorter sorts first.
 */
package com.raltara.camera.util;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class LanguageComparator_CN implements Comparator<String> {
    @Override
    public int compare(String s1, String s2) {
        for (int i = 0; i < s1.length() && i < s2.length(); i++) {
            char ch1 = s1.charAt(i);
            char ch2 = s2.charAt(i);
            if (Character.isSupplementaryCodePoint(ch1)
                    || Character.isSupplementaryCodePoint(ch2)) {
                i++;
            }

            if (ch1 != ch2) {

                if (Character.isSupplementaryCodePoint(ch1)
                        || Character.isSupplementaryCodePoint(ch2)) {
                    return ch1 - ch2;
                }

                // For example, 张 and 李 give "zhang1" and "li3", so 李 sorts first; two characters
                // with the same reading fall through to the next position.
                String pinyin1 = pinyin(ch1);
                String pinyin2 = pinyin(ch2);
                if (pinyin1 != null && pinyin2 != null) {
                    if (!pinyin1.equals(pinyin2)) {
                        return pinyin1.compareTo(pinyin2);
                    }

                } else {
                    return ch1 - ch2;
                }
            }
        }
        return s1.length() - s2.length();
    }

    private String pinyin(char ch) {
        // pinyin4j returns null for characters with no reading, such as Latin letters.
        String[] array = PinyinHelper.toHanyuPinyinStringArray(ch);
        if (array == null) {
            return null;
        }

        return array[0];
    }
}
