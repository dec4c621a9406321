package com.fentalix.util.uhf;

/**
 * StringUtils
 */
public class StringUtils {
	/**
	 * This method is use for string to int
	 * @param str string to parse
	 * @param defValue value returned when parsing fails
	 * @return parsed value or defValue
	 */
	public static int toInt(String str, int defValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}
}
