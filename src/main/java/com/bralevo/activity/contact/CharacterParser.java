package com.bralevo.activity.contact;

/**
 * Chinese to pinyin for the contacts screen, which holds the instance. The contacts' pinyin comes from
 * the phone's sort keys, read by T9Service.
 */
public class CharacterParser {

    private static CharacterParser instance;

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }
}
