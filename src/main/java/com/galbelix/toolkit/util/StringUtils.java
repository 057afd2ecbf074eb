/*
 * Text helpers for reading and writing files, URL encoding, file-name extraction and
 * Chinese-to-pinyin conversion. The read methods load the whole content into one buffer and decode
 * it as UTF-8, logging through Logger and returning null on failure, while writeTextFile reports
 * failure as false. getFirstLetter and toPinyin first pass their input through applyReplacements,
 * which may rewrite a leading word listed in REPLACEMENTS. They then hand characters to pinyin4j,
 * and toPinyin does its per-character lookup through charToPinyin.
 */
package com.galbelix.toolkit.util;

import android.content.Context;
import android.util.Log;

import com.galbelix.toolkit.common.ContextValidator;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 字符串的工具类
 */
public class StringUtils { 
	
	
    /**
     * Highest single-byte char value; getFirstLetter returns characters up to it unchanged instead
     * of looking up pinyin.
     */
    private static final int BYTE_MASK = 0xff;
    private static final String UTF8 = "UTF-8";
    
    
    /**
     * 中文替换表, 转拼音前替换字符串开头的词
     */
    private static final HashMap<String, String> REPLACEMENTS;
    static {
    	// Keys are matched only at the start of a string and swapped for their values before
    	// pinyin lookup; at most one entry is applied per string.
    	REPLACEMENTS = new HashMap<>();
    	REPLACEMENTS.put("\u91cd\u5e86", "\u5d07\u5e86");
    	REPLACEMENTS.put("\u53a6\u95e8", "\u4e0b\u95e8");
    }
    
	/**
	 * 从assets中读取文本文件
	 * 
	 * @param assetFile assets中的文件名
	 * @return 文件内容, 读取失败时返回null
	 */
	public static String readAssetText(Context context, String assetFile) {

		String result = null;
		if (ContextValidator.isValid(context)) {
			try {
				InputStream is = context.getResources().getAssets()
						.open(assetFile);
				// The buffer is sized from available(), filled by a read call and decoded as
				// UTF-8; an exception from open or read, such as a missing asset, is logged and
				// leaves result null.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				result = EncodingUtils.getString(buffer, UTF8);
			} catch (Exception e) {
				Logger.log(context, Log.ERROR, "Get assets text failed. Exception: " + e);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param fullFileName
	 *            文件的全路径
	 * @return 包含文件内容的字符串，如果读取失败，则返回null
	 */
	public static String readFileText(Context context, String fullFileName) {
		String result = null;
		if (ContextValidator.isValid(context)) {
			try {
				// Same read-and-decode steps as readAssetText but from a filesystem path; a
				// missing file throws FileNotFoundException, which is logged, and null is
				// returned.
				InputStream is = new FileInputStream(fullFileName);
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				result = EncodingUtils.getString(buffer, UTF8);
			} catch (Exception e) {
				Logger.log(context, Log.ERROR, "Get file text failed. Exception: " + e);
			}
		}
		return result;
	}

	/**
	 * 生成url编码后的字符串
	 * 
	 * @param text
	 *            须编码的字符串
	 * @return 如果编码成功, 返回编码后的字符串, 否则返回null
	 */
	public static String urlEncode(String text) {
		String result = null;

		try {
			// URLEncoder uses form encoding: "a b&c" becomes "a+b%26c", and non-ASCII characters
			// become percent-encoded UTF-8 bytes.
			result = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.log(Log.ERROR, "Get url encode text failed. Exception: " + e);
			result = null;
		}
		return result;
	}

	/**
	 * 获取文件名
	 * 
	 * @param path
	 *            文件的全路径
	 * @return 从路径中提取出的文件名(包括后缀名), 路径为空时返回null
	 */
	public static String getFileName(String path) {
		String result = null;
		if (path != null && path.length() > 0) {
			// lastIndexOf gives -1 when there is no slash, so substring(0) keeps the whole path:
			// "a/b.txt" gives "b.txt", "b.txt" stays "b.txt", and "dir/" gives "".
			int index = path.lastIndexOf("/");
			result = path.substring(index + 1);
		}
		return result;
	}

	/**
	 * 取字符串的首字母
	 * 
	 * @param text
	 *            为null则返回null
	 * @return 首字母, 中文字符取其拼音的大写首字母
	 */
	public static String getFirstLetter(String text) {
		text = applyReplacements(text);
		if (text == null || text.length() <= 0) {
			return null;
		}
		// Only the first char is examined: "apple" returns "a" as it is, with no upper-casing
		// below 0xff, while a Chinese character yields the upper-case first letter of its first
		// pinyin reading.
		char temp = text.substring(0, 1).toCharArray()[0];
		if (temp <= BYTE_MASK) {
			return String.valueOf(temp);
		}

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(temp, format);
			// pinyin4j returns null for a char with no pinyin, such as a non-Chinese char above
			// 0xff, and the method then falls through to null.
			if (pinyinArray != null) {
				return pinyinArray[0].substring(0, 1);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {

			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 将一个中文字符转化为拼音字符串
	 * 
	 * @param c
	 *            中文字符
	 * @return 返回转换后的拼音, 如果不是中文字符则返回null
	 */
	public static String charToPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_U_UNICODE writes the ü vowel as the character ü; for a character with several
		// readings only the first is returned.
		format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		try {
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyinArray != null) {
				return pinyinArray[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将一个字符串中的中文字符转化为拼音, 其他字符保持不变
	 * 
	 * @param chinese
	 *            中文字符串
	 * @return 转换后的字符串, 输入为null时返回null
	 */
	public static String toPinyin(String chinese) {
		chinese = applyReplacements(chinese);
		if (chinese != null) {
			StringBuilder sb = new StringBuilder();
			// Each char is looked up on its own, so non-Chinese characters such as digits are
			// copied unchanged and polyphonic ones always take their first reading.
			for (int i = 0; i < chinese.length(); i++) {
				char c = chinese.charAt(i);
				String pinyinStr = charToPinyin(c);
				if (pinyinStr != null) {
					sb.append(pinyinStr);
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
		return null;
	}
	
    public static boolean writeTextFile(String content, String filePath) {
        boolean result = true;
        FileOutputStream fs = null;

        try {
            fs = new FileOutputStream(filePath);
            // getBytes uses the platform default charset; FileOutputStream truncates an existing
            // file, and a null content throws here and is reported as false.
            fs.write(content.getBytes());
            fs.flush();
        } catch (Exception e) {
            result = false;
            Logger.log(Log.ERROR, "Write string to file failed. Exception: " + e);
        } finally {
            // fs stays null when the constructor fails, so close is attempted only on a stream
            // that was opened.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
	
	
    
    private static String applyReplacements(String chinese) {
    	if(chinese != null && chinese.length() >0) {
    		Iterator<String> iterator = REPLACEMENTS.keySet().iterator();
    		try {
    			while(iterator.hasNext()) {
    				String key = iterator.next();
    				String replacement = REPLACEMENTS.get(key);
    				// startsWith matches only a leading occurrence, so replaceFirst then rewrites
    				// exactly that prefix; break stops after the first matching key, and HashMap
    				// iteration order decides which key is tried first.
    				if(chinese.startsWith(key)) {
    					chinese = chinese.replaceFirst(key, replacement);
    					break;
    				}
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	return chinese;
    }
}
