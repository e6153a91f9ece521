package com.renvozo.nativecrashreport.keyword;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds registered keywords in a text.
 */
public class KeyWordFilter {

    /** Match type: the shortest keyword starting at a position. */
    public static final int MIN_MATCH_TYPE = 1;
    /** Match type: the longest keyword starting at a position. */
    public static final int MAX_MATCH_TYPE = 2;

    private final Set<String> keyWords = new HashSet<>();

    public void addKeyWord(String[] words) {
        if (words == null) {
            return;
        }
        for (String word : words) {
            if (word != null && word.length() > 0) {
                keyWords.add(word);
            }
        }
    }

    /**
     * Returns the keywords found in the text. At each position the shortest (MIN_MATCH_TYPE) or
     * longest matching keyword is taken, and the scan goes on after it.
     */
    public Set<String> getSensitiveWord(String text, int matchType) {
        Set<String> found = new HashSet<>();
        if (text == null) {
            return found;
        }
        int i = 0;
        while (i < text.length()) {
            String match = null;
            for (String word : keyWords) {
                if (text.startsWith(word, i) && (match == null
                        || (matchType == MIN_MATCH_TYPE ? word.length() < match.length() : word.length() > match.length()))) {
                    match = word;
                }
            }
            if (match != null) {
                found.add(match);
                i += match.length();
            } else {
                i++;
            }
        }
        return found;
    }
}
