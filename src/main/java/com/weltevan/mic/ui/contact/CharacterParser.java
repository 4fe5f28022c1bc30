/*
 * Provides one shared converter that turns names into plain ASCII spellings. getInstance builds it
 * lazily under a lock. The constructor tries to obtain an ICU transliterator and leaves it null if
 * the device cannot provide one; Han text then passes through unchanged, and only accent marks are
 * stripped.
 */
package com.weltevan.mic.ui.contact;

import android.icu.text.Transliterator;

import java.text.Normalizer;

/**
 * Spells a name in plain Latin letters for sorting and section letters: Chinese characters become
 * their pinyin (through ICU's Han-Latin transliteration), accents are dropped, everything else is
 * kept as it is.
 */
public class CharacterParser {
    private static CharacterParser instance;
    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (RuntimeException | LinkageError e) {
            transliterator = null;
        }
    }

    /**
     * The spelling of the whole string, e.g. "Émile" gives "Emile".
     */
    public String getSelling(String chs) {
        if (chs == null) return "";
        String spelled = chs;
        // Transliteration runs only when a Han code point is present, so Latin-only names skip the
        // ICU pass.
        if (transliterator != null && hasHan(chs)) {
            spelled = transliterator.transliterate(chs);
        }
        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // removes every run of marks.
        return Normalizer.normalize(spelled, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }

    private static boolean hasHan(String s) {
        for (int i = 0; i < s.length(); i++) {
            // At a surrogate pair's low half, codePointAt returns the lone surrogate, which is
            // never Han, so that extra step cannot change the result.
            if (Character.UnicodeScript.of(s.codePointAt(i)) == Character.UnicodeScript.HAN) return true;
        }
        return false;
    }
}
