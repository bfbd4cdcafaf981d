/*
 * Turns a string into lowercase pinyin without tones, replacing each character above code 128 with
 * its first pinyin4j reading and keeping other characters as they are. For example, "张a" gives
 * "zhanga".
 */
package app.prefs;

import android.text.TextUtils;

import com.norsavo.blewatch.base.sdk.SdkClient;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtil {

    public static String toPinyin(String sentence) {
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(sentence)) return "";
        char[] nameChar = sentence.toCharArray();
        StringBuffer pinyin = new StringBuffer();

        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        try {
            for (int i = 0; i < nameChar.length; i++) {
                // Characters up to code 128 are copied unchanged; higher ones are looked up.
                if (nameChar[i] > 128) {
                    String[] strings = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    if (strings != null && strings.length > 0) {
                        // Only the first reading is used when a character has several.
                        pinyin.append(strings[0]);
                    } else {
                        // Characters above 128 with no reading, such as symbols, are dropped.
                        pinyin.append("");
                    }
                } else {
                    pinyin.append(nameChar[i]);
                }
            }
        } catch (Exception e) {
            // On a conversion error the exception is reported, and whatever was built up to that
            // point is returned.
            CrashHandler.getInstance(SdkClient.mApplication).reportCrash(e, "getPinyin -->");
        }
        return pinyin.toString();
    }
}
