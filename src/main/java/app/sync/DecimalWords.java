package app.sync;

/**
 * An amount written with decimals ("1180.50", ".50") in English words: the whole part, then
 * "Point" and the two-digit fraction, e.g. "One Thousand One Hundred Eighty Point Fifty".
 */
public final class DecimalWords {

    private DecimalWords() {
    }

    public static String convert(String amount) {
        String text = amount.trim().replace(",", "");
        boolean negative = text.startsWith("-");
        if (negative) text = text.substring(1);
        int dot = text.indexOf('.');
        String whole = dot < 0 ? text : text.substring(0, dot);
        String fraction = dot < 0 ? "" : text.substring(dot + 1);
        long units = whole.isEmpty() ? 0 : Long.parseLong(whole);
        String words = NumberToWords.convert(units);
        if (!fraction.isEmpty()) {
            int cents = Integer.parseInt((fraction + "0").substring(0, 2));
            if (cents != 0) words += " Point " + NumberToWords.convert(cents);
        }
        return negative ? "Minus " + words : words;
    }

    public static String toWords(String amount) {
        return convert(amount);
    }
}
