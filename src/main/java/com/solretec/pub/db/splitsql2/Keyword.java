/*
 * Holds one keyword found in a SQL string: its position, the keyword text and the keyword that
 * closes it.
 */
package com.solretec.pub.db.splitsql2;

/**
 * 
 * @Description:(sql中找到的关键字：位置、关键字及与之配对的结束关键字，按位置排序)
 */
public class Keyword implements Comparable<Keyword> {

	private int index;
	private String key;
	private String match;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	@Override
	public int compareTo(Keyword o) {
		// Ordering is by index alone, so sorting puts keywords in text order and two at the same
		// position compare equal.
		return Integer.compare(index, o.index);
	}

	@Override
	public String toString() {
		// Prints as index:key, for example 12:select.
		return index + ":" + key;
	}
}
