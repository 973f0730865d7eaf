/*
 * Holds search options as app-wide mutable statics with their defaults, next to key strings named
 * after each option; being static and non-final, a change made anywhere is seen by every later
 * reader.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DTO;

public class SearchSetting {

    public static boolean isOnlyForStartPosition = true;

    public static boolean isOnlyForEndPosition = false;

    public static boolean isOnlyInclusive = false;

    public static boolean isToShowSuggestion = false;

    /**
     * Defaults to ten results; nothing here keeps the value positive.
     */
    public static int intMaxResultShowCount = 10;

    public static String strSearchColumn = "SUBJ";

    public static String CONST_START_POS_KEY = "CONST_START_POS_KEY";

    public static String CONST_END_POS_KEY = "CONST_END_POS_KEY";

    public static String CONST_INCLUSE_KEY = "CONST_INCLUSE_KEY";

    public static String CONST_SUGGEST_KEY = "CONST_SUGGEST_KEY";

    public static String CONST_RESULT_COUNT_KEY = "CONST_RESULT_COUNT_KEY";
}
