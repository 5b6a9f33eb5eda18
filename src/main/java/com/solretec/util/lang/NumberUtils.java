package com.solretec.util.lang;

/**
 * 数字工具类。<br>
 * Number String Hex Binary三种的相互转换。
 * 
 */
public class NumberUtils {
	private NumberUtils() {
	}

	/**
	 * 将用16进制表示的字符串转换为byte类型。
	 * 
	 * 例<br>
	 * 字符串 -> byte字节<br>
	 * 0x01 -> 00000001<br>
	 * FF -> 11111111<br>
	 * 
	 * @param hexStr
	 *            16进制格式字符串
	 * @return 当字符串无法被转为byte时，转为0
	 */
	public static byte hexStrToByte(String hexStr) {
		// A null argument throws NullPointerException here; only unparseable text falls back to 0.
		String s = hexStr.trim();

		// 对于有前缀（0x）
		if (s.toLowerCase().startsWith("0x")) {
			s = s.substring(2);
		}

		byte ret = 0;
		try {
			// The text is parsed as an int and then cast, so only the low 8 bits are kept. For
			// example, "FF" is 255 and becomes -1, and "1FF" is 511 and also becomes -1.
			ret = (byte) Integer.parseInt(s, 16);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}
		return ret;
	}

	/**
	 * 将二进制字符串转为byte。
	 * 
	 * @param binStr
	 * @return 当字符串无法被转为byte时，转为0
	 */
	public static byte binStrToByte(String binStr) {
		// 去除头尾空白
		String s = binStr.trim();

		byte ret = 0;
		try {
			// The cast keeps only the low 8 bits. For example, "11111111" is 255 and becomes -1.
			ret = (byte) Integer.parseInt(s, 2);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}

		return ret;
	}

	/**
	 * 八进制串转为byte类型。
	 * 
	 * @param octStr
	 * @return 当字符串无法被转为byte时，转为0
	 */
	public static byte octStrToByte(String octStr) {
		// 去除头尾空白
		String s = octStr.trim();

		byte ret = 0;
		try {
			// The cast keeps only the low 8 bits. For example, "377" is 255 and becomes -1.
			ret = (byte) Integer.parseInt(s, 8);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}

		return ret;
	}

	/**
	 * 八进制串转为int类型。
	 * 
	 * @param octStr
	 * @return 当字符串无法被转为int时，转为0
	 */
	public static int octStrToInt(String octStr) {
		// 去除头尾空白
		String s = octStr.trim();

		int ret = 0;
		try {
			ret = s.startsWith("-") ? Integer.parseInt(s, 8) : Integer.parseUnsignedInt(s, 8);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}

		return ret;
	}

	/**
	 * 八进制串转为long类型。
	 * 
	 * @param octStr
	 * @return 当字符串无法被转为long时，转为0
	 */
	public static long octStrToLong(String octStr) {
		// 去除头尾空白
		String s = octStr.trim();

		long ret = 0l;
		try {
			ret = s.startsWith("-") ? Long.parseLong(s, 8) : Long.parseUnsignedLong(s, 8);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}

		return ret;
	}

	/**
	 * 将byte字节转换为表示二进制的串。
	 * 
	 * @param input
	 *            输入
	 * @return 二进制串
	 */
	public static String byteToBinStr(byte input) {
		// Masking with 0xFF stops sign extension. Without it, -1 would print as 32 ones instead of
		// "11111111".
		return Integer.toBinaryString(input & 0xFF);
	}

	/**
	 * long转为二进制串。不足位数不补0。
	 * 
	 * @param input
	 * @return
	 */
	public static String longToBinStr(long input) {
		// A negative value prints all 64 two's-complement digits.
		return Long.toBinaryString(input);
	}

	/**
	 * int转为二进制串。不足位数不补0。
	 * 
	 * @param input
	 * @return
	 */
	public static String intToBinStr(int input) {
		// A negative value prints all 32 two's-complement digits. For example, -1 gives 32 ones.
		return Integer.toBinaryString(input);
	}

	/**
	 * 将int转换为八进制串表示。不足位数不补0。
	 * 
	 * @param input
	 * @return
	 */
	public static String intToOctStr(int input) {
		return Integer.toOctalString(input);
	}

	/**
	 * 将long转换为八进制字符串。不足位数不补0。
	 * 
	 * @param input
	 * @return
	 */
	public static String longToOctStr(long input) {
		// A negative value gives the full unsigned octal form.
		return Long.toOctalString(input);
	}

	/**
	 * 将二进制字符串转换为int表示。
	 * 
	 * @param binStr
	 *            二进制字符串
	 * @return 若二进制字符串无法被转换为int则返回0。
	 */
	public static int binStrToInt(String binStr) {
		// 去除头尾空白
		String s = binStr.trim();

		int ret = 0;
		try {
			ret = s.startsWith("-") ? Integer.parseInt(s, 2) : Integer.parseUnsignedInt(s, 2);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}
		return ret;
	}

	/**
	 * 将二进制字符串转换为long表示。
	 * 
	 * @param binStr
	 *            二进制字符串
	 * @return 若二进制字符串无法被转换为long则返回0。
	 */
	public static long binStrToLong(String binStr) {
		// 去除头尾空白
		String s = binStr.trim();

		long ret = 0l;
		try {
			ret = s.startsWith("-") ? Long.parseLong(s, 2) : Long.parseUnsignedLong(s, 2);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}
		return ret;
	}

	/**
	 * byte转为表示八进制的字符串。
	 * 
	 * @param input
	 * @return
	 */
	public static String byteToOctStr(byte input) {
		// Masking with 0xFF gives 0 to 377. For example, -1 becomes "377".
		return Integer.toOctalString(input & 0xFF);
	}

	/**
	 * 将十六进制字符串转换为int型。
	 * 
	 * @param hexStr
	 *            十六进制字符串
	 * @return 当字符串无法被转为int时，转为0
	 */
	public static int hexStrToInt(String hexStr) {
		// 去除头尾空白
		String s = hexStr.trim();

		// Unlike the octal and binary parsers, this one also accepts a "0x" or "0X" prefix.
		if (s.toLowerCase().startsWith("0x")) {
			s = s.substring(2);
		}

		int ret = 0;

		try {
			// Unsigned text above 7FFFFFFF, such as "FFFFFFFF" from intToHexStr(-1), keeps its bits.
			ret = s.startsWith("-") ? Integer.parseInt(s, 16) : Integer.parseUnsignedInt(s, 16);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}

		return ret;
	}

	/**
	 * 将十六进制字符串转换为long型。
	 * 
	 * @param hexStr
	 * @return 当字符串无法被转为long时，转为0
	 */
	public static long hexStrToLong(String hexStr) {
		// 去除头尾空白
		String s = hexStr.trim();

		if (s.toLowerCase().startsWith("0x")) {
			s = s.substring(2);
		}

		long ret = 0l;
		try {
			// Unsigned text above 7FFFFFFFFFFFFFFF, as longToHexStr gives for negatives, keeps its bits.
			ret = s.startsWith("-") ? Long.parseLong(s, 16) : Long.parseUnsignedLong(s, 16);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}

		return ret;
	}

	/**
	 * 十六进制的浮点数。
	 * 
	 * @param hexStr
	 * @return 当字符串无法被转为float时，转为0
	 */
	public static float hexStrToFloat(String hexStr) {
		String s = hexStr.trim();
		float ret = 0;
		try {
			// No prefix is removed here. Float.parseFloat accepts decimal text and hex-float text
			// with a "p" exponent. For example, "0x1.8p1" gives 3.0.
			ret = Float.parseFloat(s);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}
		return ret;
	}

	/**
	 * 十六进制的double型值。
	 * 
	 * @param hexStr
	 * @return 当字符串无法被转为double时，转为0
	 */
	public static double hexStrToDouble(String hexStr) {
		String s = hexStr.trim();
		double ret = 0;
		try {
			// Double.parseDouble accepts decimal and hex-float forms. For example, "0x1.8p1" gives
			// 3.0.
			ret = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			// 保留默认值0
		}
		return ret;
	}

	/**
	 * byte型值转为十六进制串。
	 * 
	 * @param input
	 * @return
	 */
	public static String byteToHexStr(byte input) {
		// Masking with 0xFF gives "0" to "ff" with no leading zero. For example, 10 gives "a" and
		// -1 gives "ff".
		return Integer.toHexString(input & 0xFF);
	}

	/**
	 * int转为十六进制串。
	 * 
	 * @param input
	 * @return
	 */
	public static String intToHexStr(int input) {
		return Integer.toHexString(input);
	}

	/**
	 * long转为十六进制串。
	 * 
	 * @param input
	 * @return
	 */
	public static String longToHexStr(long input) {
		return Long.toHexString(input);
	}

	public static String floatToHexStr(float input) {
		// The output is Java hex-float text such as "0x1.8p1". hexStrToFloat can parse it back.
		return Float.toHexString(input);
	}

	public static String doubleToHexStr(double input) {
		return Double.toHexString(input);
	}

	/**
	 * 判断字符串是否为数字。
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumber(String str) {
		return org.apache.commons.lang3.math.NumberUtils.isNumber(str);
	}

	/**
	 * 字符串类型数字转换为int型。
	 * 
	 * @param str
	 * @return
	 */
	public static int strToInt(String str) {
		int i = 0;
		try {
			// The text is not trimmed, so " 5" fails to parse. Null also fails. Both cases print a
			// stack trace and return 0.
			i = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
}
