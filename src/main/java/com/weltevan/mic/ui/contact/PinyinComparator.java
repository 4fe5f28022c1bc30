/*
 * Orders contacts with the "@" group first and the "#" group last. Any other pair is ordered by
 * the uppercased spelling of the full names, and the sort letters themselves are not compared.
 */
package com.weltevan.mic.ui.contact;

import com.weltevan.mic.model.CoreContact;

import java.util.Comparator;

class PinyinComparator implements Comparator<CoreContact> {

    public int compare(CoreContact object1, CoreContact object2) {
        // Object1 comes first when only object1 is "@" or only object2 is "#"; the next branch is
        // the mirror case and returns 1.
        if ((object1.getSortLetters().equals("@") && !object2.getSortLetters().equals("@"))
                || (object2.getSortLetters().equals("#") && !object1.getSortLetters().equals("#"))) {
            return -1;
        } else if ((object1.getSortLetters().equals("#") && !object2.getSortLetters().equals("#"))
                || (object2.getSortLetters().equals("@") && !object1.getSortLetters().equals("@"))) {
            return 1;
        } else {
            // A null full name gives an empty spelling, which sorts before any non-empty one; for
            // example, "" comes before "ANNA".
            String name1 = object1.getFullName();
            String name2 = object2.getFullName();

            String pinyin_1 = "";
            String pinyin_2 = "";

            if (name1 != null) {
                pinyin_1 = CharacterParser.getInstance().getSelling(name1);
            }
            if (name2 != null) {
                pinyin_2 = CharacterParser.getInstance().getSelling(name2);
            }
            return pinyin_1.toUpperCase().compareTo(pinyin_2.toUpperCase());
        }
    }
}
