/*
 * Converts text to toneless lowercase pinyin using pinyin4j, one character at a time. A single
 * shared instance holds the output format, and getPinyin appends the first reading of each Chinese
 * character, or the character itself when it has none.
 */
package com.dravavel.apphypnotist.main.view;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin (through pinyin4j) and leaves other characters as they are,
 * so app names sort by their spoken first letter. Never returns null.
 */
public class PinyinHelper {
    /**
     * Created lazily on the first getInstance call; the method is synchronized so that concurrent
     * first calls create only one instance.
     */
    private static PinyinHelper instance;
    /**
     * Configured once in the constructor and reused by every conversion.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String getPinyin(String text) {
        if (text == null) {
            // Null input yields an empty string rather than null.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                // Returns null for characters that are not Chinese, so the check below treats them
                // as plain text.
                spellings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format above is a valid combination.
            }
            if (spellings != null && spellings.length > 0) {
                // For characters with several readings only the first is used. Example: "A中"
                // becomes "Azhong".
                sb.append(spellings[0]);
            } else {
                // Letters, digits and the two halves of a surrogate pair are copied unchanged.
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
