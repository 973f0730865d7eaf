package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DTO.SearchSetting;

/**
 * Shared constants and text helpers. The replacement strings are filled from the resources by
 * SearchActivity.setReplacingString before any text is shown or searched.
 */
public class Utility {

    public static final String CONST_SP_SETTING = "CONST_SP_SETTING";

    public static final String CONST_LOAD_DB = "CONST_LOAD_DB";

    public static final String CONST_SEARCH_DB = "CONST_SEARCH_DB";

    public static final String CONST_CHECK_VERSION = "CONST_CHECK_VERSION";

    public static final float MIN_TEXT_SIZE = 12f;

    public static final float MAX_TEXT_SIZE = 60f;

    public static String strToBeReplaced1 = "";
    public static String strToReplace1 = "";
    public static String strToBeReplaced2 = "";
    public static String strToReplace2 = "";
    public static String strToBeReplaced3 = "";

    /**
     * Replacements for the explanation only: strRep1 becomes strRep2 and strRep3 becomes strRep4.
     */
    public static String strRep1 = "";
    public static String strRep2 = "";
    public static String strRep3 = "";
    public static String strRep4 = "";

    public static String str0 = "0";
    public static String str1 = "1";
    public static String str2 = "2";
    public static String str3 = "3";
    public static String str4 = "4";
    public static String str5 = "5";
    public static String str6 = "6";
    public static String str7 = "7";
    public static String str8 = "8";
    public static String str9 = "9";

    public static String strIndexText1 = "";
    public static String strIndexText2 = "";
    public static String strIndexText3 = "";

    public static void readFromSharedPref(SharedPreferences pref)
    {
        SearchSetting.isOnlyForStartPosition = pref.getBoolean(SearchSetting.CONST_START_POS_KEY, true);
        SearchSetting.isOnlyForEndPosition = pref.getBoolean(SearchSetting.CONST_END_POS_KEY, false);
        SearchSetting.isOnlyInclusive = pref.getBoolean(SearchSetting.CONST_INCLUSE_KEY, false);
        SearchSetting.isToShowSuggestion = pref.getBoolean(SearchSetting.CONST_SUGGEST_KEY, false);
        SearchSetting.intMaxResultShowCount = pref.getInt(SearchSetting.CONST_RESULT_COUNT_KEY, 10);
    }

    public static Typeface getCustomTypeFace(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Padauk.ttf");
    }

    /**
     * Stored dictionary text to display text.
     */
    public static String getReplacedString(String strValue)
    {
        return strValue.replace(strToBeReplaced1, strToReplace1).replace(strToBeReplaced2, strToReplace2);
    }

    /**
     * Display text, as typed, to stored text.
     */
    public static String getReversingReplacedString(String strValue)
    {
        return strValue.replace(strToReplace1, strToBeReplaced1).replace(strToReplace2, strToBeReplaced2);
    }

    /**
     * getReplacedString for an explanation, with its strRep pairs replaced and a line break for
     * each strToBeReplaced3.
     */
    public static String getReplacedStringLineFeed(String strValue)
    {
        return getReplacedString(strValue).replace(strRep1, strRep2).replace(strRep3, strRep4)
                .replace(strToBeReplaced3, "\n");
    }

    public static String getTransformedToMyanmarDigit(String strValue)
    {
        String[] digits = {str0, str1, str2, str3, str4, str5, str6, str7, str8, str9};
        StringBuilder result = new StringBuilder();
        for (char c : strValue.toCharArray()) {
            if (c >= '0' && c <= '9') {
                result.append(digits[c - '0']);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * True when the text holds a Latin letter; Myanmar text has none.
     */
    public static boolean isTextEnglishWords(String strValue)
    {
        return strValue.matches(".*[A-Za-z].*");
    }
}
