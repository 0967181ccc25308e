package app.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/**
 * Each factory returns a one-element array ready for setFilters. A filter that returns "" rejects
 * the edit, and one that returns null keeps it unchanged.
 */
public final class CharacterInputFilters {
    public static final CharacterInputFilters INSTANCE = new CharacterInputFilters();

    private CharacterInputFilters(){}

    public static final InputFilter[] specialCharacterFilter() {
        final String blockCharacterSet = "<?>~#@$%^&*() _-+=/`,.';[]{}|:\\\"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        return new InputFilter[]{
                (source, start, end, dest, dstart, dend) ->
                        filterSpecialCharacters(blockCharacterSet, source, start, end, dest, dstart, dend)
        };
    }

    private static final CharSequence filterSpecialCharacters(String blockCharacterSet, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The inserted text is looked up as one string, so a typed character from the set is
            // dropped. Digits are not in the set and pass.
            if (source != null && blockCharacterSet.contains("" + source)) {
                Log.d("CharacterUtils", "filterCharacters: " + source);
                return "";
            }
            return null;
    }

    public static final InputFilter[] leadingZeroFilter() {
        final String blockCharacterSet = "<?>~#@$%^&*() _-+=/`,.';[]{}|:\\\"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        return new InputFilter[]{
                (source, start, end, dest, dstart, dend) ->
                        filterLeadingZero(blockCharacterSet, source, start, end, dest, dstart, dend)
        };
    }

    private static final CharSequence filterLeadingZero(String blockCharacterSet, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A zero typed into an empty field is rejected: typing "0" then "5" leaves "5", while "10"
        // is kept. dest.length() is the whole field, not the cursor position.
        if (source != null && (blockCharacterSet.contains("" + source) || source.toString().matches("[+-]?0+") && dest.length() == 0)) {
                Log.d("CharacterUtils", "filterCharacters: " + source);
                return "";
            }
            return null;
    }

    public static final InputFilter[] decimalPointFilter() {
        // Unlike the other sets, this one omits '.', so a point can reach the checks below.
        final String blockCharacterSet = "<?>~#@$%^&*() _-+=/`,';[]{}|:\\\"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        return new InputFilter[]{
                (source, start, end, dest, dstart, dend) ->
                        filterDecimalPoint(blockCharacterSet, source, start, end, dest, dstart, dend)
        };
    }

    private static final CharSequence filterDecimalPoint(String blockCharacterSet, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A point is rejected when the field already has one or is empty. "12" plus "." gives
        // "12.", but "1.5" and "" stay as they are.
        if (source != null && (blockCharacterSet.contains("" + source) ||
                source.toString().equals(".") && dest.toString().indexOf('.') >= 0 ||
                source.toString().equals(".") && dest.length() == 0)) {
                Log.d("CharacterUtils", "filterCharacters: " + source);
                return "";
        }
        return null;
    }
}
