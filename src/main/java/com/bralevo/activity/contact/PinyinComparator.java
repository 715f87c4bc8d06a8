package com.bralevo.activity.contact;

import com.bralevo.data.bean.ContactInfo;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter A-Z, with "#" (names not starting with a letter) last,
 * then by full pinyin and by name within a letter.
 */
public class PinyinComparator implements Comparator<ContactInfo> {

    @Override
    public int compare(ContactInfo o1, ContactInfo o2) {
        String l1 = letterOf(o1);
        String l2 = letterOf(o2);
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 != other2) {
            // The "#" group sorts after every letter. This is handled before compareTo because '#'
            // comes before 'A' in character order.
            return other1 ? 1 : -1;
        }
        int result = l1.compareTo(l2);
        if (result == 0) {
            // Case is ignored for pinyin but not for the name tie-break.
            result = nullToEmpty(o1.allpinyin).compareToIgnoreCase(nullToEmpty(o2.allpinyin));
        }
        if (result == 0) {
            result = nullToEmpty(o1.name).compareTo(nullToEmpty(o2.name));
        }
        return result;
    }

    private static String letterOf(ContactInfo info) {
        String letter = info.sortLetters;
        // A null or empty sort letter puts the contact in the "#" group.
        return letter == null || letter.isEmpty() ? "#" : letter;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
