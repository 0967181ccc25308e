/*
 * Spells a whole number in English words by cutting it into three-digit groups, starting from the
 * lowest. convert spells each group with belowThousand, adds its scale word from GROUPS and puts
 * the result in front of the words built so far. toWords only calls convert.
 */
package app.sync;

/** A whole amount in English words, e.g. 1180 is "One Thousand One Hundred Eighty". */
public final class NumberToWords {

    private static final String[] ONES = {"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen",
            "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy",
            "Eighty", "Ninety"};
    private static final String[] GROUPS = {"", " Thousand", " Million", " Billion", " Trillion", " Quadrillion"};

    private NumberToWords() {
    }

    public static String convert(long number) {
        if (number == 0) return ONES[0];
        if (number < 0) return "Minus " + convert(-number);
        String words = "";
        for (int group = 0; number > 0; group++, number /= 1000) {
            int part = (int) (number % 1000);
            if (part != 0) {
                // Zero groups are skipped, so 1000005 gives "One Million Five" with no Thousand.
                words = belowThousand(part) + GROUPS[group] + (words.isEmpty() ? "" : " " + words);
            }
        }
        return words;
    }

    public static String toWords(long number) {
        return convert(number);
    }

    private static String belowThousand(int n) {
        String words = "";
        if (n >= 100) {
            words = ONES[n / 100] + " Hundred";
            n %= 100;
            if (n == 0) return words;
            words += " ";
        }
        if (n < 20) return words + ONES[n];
        // TENS is blank at 0 and 1 because any value below 20 has already returned through ONES.
        return words + TENS[n / 10] + (n % 10 != 0 ? " " + ONES[n % 10] : "");
    }
}
