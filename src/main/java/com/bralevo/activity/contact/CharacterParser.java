package com.bralevo.activity.contact;

import android.icu.text.Transliterator;

/**
 * Chinese characters to pinyin, for sorting and searching contacts. It uses the platform's ICU
 * "Han-Latin" transliteration, so "张三" gives "zhangsan"; Latin letters and digits pass through.
 */
public class CharacterParser {

    private static CharacterParser instance;

    /** Built on first use: loading the ICU rules takes a moment. */
    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The pinyin of the text, without tones or spaces (e.g. "重庆" gives "chongqing").
     */
    public synchronized String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
