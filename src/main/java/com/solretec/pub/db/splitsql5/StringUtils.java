/*
 * Compares a keyword with a region of a String or char array, with or without case, without
 * building a substring. Also copies a region into a new String.
 */
package com.solretec.pub.db.splitsql5;

public class StringUtils {
	
	public static boolean equals(String str, int offset, String keyword){
		return equals(str, offset, keyword, false);
	}
	
	/**
	 * A keyword reaching past the end of str returns false, as in the char[] overload.
	 */
	public static boolean equals(String str, int offset, String keyword, boolean ignoreCase){
		if(offset + keyword.length() > str.length()){
			return false;
		}
		
		// Stays true for an empty keyword, which therefore matches at any offset up to
		// str.length().
		boolean isEq = true;
		int size = keyword.length();
		for (int i = 0; i < size; i++) {
			char o = str.charAt(offset + i);
			char k = keyword.charAt(i);
			// Uppercasing runs only after a raw mismatch; 's' and 'S' differ at first, then match
			// once both become 'S'.
			if(o != k){
				if(ignoreCase){
					o = Character.toUpperCase(o);
					k = Character.toUpperCase(k);
					if (o != k) {
						isEq = false;
						break;
					}
				}else{
					isEq = false;
					break;
				}
			}
		}
		
		return isEq;
	}
	
	public static boolean equals(char[] str, int offset, String keyword){
		return equals(str, offset, keyword, false);
	}
	
	public static boolean equals(char[] str, int offset, String keyword, boolean ignoreCase){
		// Example from main: "select" as chars at offset 1 against "ELECT" with ignoreCase. 1 + 5
		// = 6 fits the length, and e/E, l/L, e/E, c/C and t/T each match after uppercasing, so the
		// result is true.
		if(offset + keyword.length() > str.length ){
			return false;
		}
		
		boolean isEq = true;
		int size = keyword.length();
		for (int i = 0; i < size; i++) {
			char o = str[offset + i];
			char k = keyword.charAt(i);
			if(o != k){
				if(ignoreCase){
					o = Character.toUpperCase(o);
					k = Character.toUpperCase(k);
					if (o != k) {
						isEq = false;
						break;
					}
				}else{
					isEq = false;
					break;
				}
			}
		}
		
		return isEq;
	}
	
	public static String copy(String str, int offset, int count){
		// A negative count throws NegativeArraySizeException here.
		char[] chars = new char[count];
		
		for(int i=0;i<count;i++){
			// A region that runs past the end of str throws StringIndexOutOfBoundsException from
			// charAt.
			chars[i] = str.charAt(offset + i);
		}
		
		String result = new String(chars);
		chars = null;
		return result;
	}
	
	public static void main(String[] args) {
		System.out.println(equals("select".toCharArray(), 1, "ELECT", true));
	}
}
