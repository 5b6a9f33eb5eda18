/*
 * Splits a large SQL text file into statements. The file is read in chunks of up to 3 MiB of
 * bytes, and each chunk is decoded with the given charset. work drives the loop, and stateMachine
 * passes each character's index, together with the Scanner itself, to a handler class picked by
 * the lowercased character; the handlers can reach the shared position and flag fields through the
 * getters and setters. Positions index into text, so refresh clears them before each chunk
 * replaces text. sqls is never cleared by refresh and lasts across all chunks.
 */
package com.solretec.pub.db.splitsql5;

import com.solretec.pub.db.splitsql5.letter.impl.LetterA;
import com.solretec.pub.db.splitsql5.letter.impl.LetterAsterisk;
import com.solretec.pub.db.splitsql5.letter.impl.LetterC;
import com.solretec.pub.db.splitsql5.letter.impl.LetterD;
import com.solretec.pub.db.splitsql5.letter.impl.LetterDquotes;
import com.solretec.pub.db.splitsql5.letter.impl.LetterF;
import com.solretec.pub.db.splitsql5.letter.impl.LetterI;
import com.solretec.pub.db.splitsql5.letter.impl.LetterMiddleLine;
import com.solretec.pub.db.splitsql5.letter.impl.LetterNewLine;
import com.solretec.pub.db.splitsql5.letter.impl.LetterP;
import com.solretec.pub.db.splitsql5.letter.impl.LetterQuotes;
import com.solretec.pub.db.splitsql5.letter.impl.LetterS;
import com.solretec.pub.db.splitsql5.letter.impl.LetterSemicolon;
import com.solretec.pub.db.splitsql5.letter.impl.LetterSlash;
import com.solretec.pub.db.splitsql5.letter.impl.LetterT;
import com.solretec.pub.db.splitsql5.letter.impl.LetterU;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.LinkedList;
import java.util.List;

public class Scanner {

	private String text;
	/** sqlStart标志当前sql字符串的开始位置 */
	private int sqlStart = Integer.MIN_VALUE;
	/** sqlEnd标志当前sql字符串的结束位置 */
	private int sqlEnd = Integer.MIN_VALUE;
	/** 缓存最后一条未完整sql的开始位置 */
	private int cacheSqlStart = 0;
	/** 缓存最后一条未完整sql的结束位置 */
	private int cacheSqlEnd = 0;
	/** sign标志sql的类型 */
	private int sign = 0;

	/** 双引号字符串的状态标志 */
	private int inDquotes = -1;
	/** 单引号字符串的状态标志 */
	private int inQuotes = -1;

	/**
	 * Not cleared by refresh, so it holds entries from every chunk; getSqls returns this list
	 * itself, not a copy.
	 */
	private List<String> sqls = new LinkedList<String>();

	/**
	 * Cleared by refresh at the start of each chunk.
	 */
	private List<String> cache = new LinkedList<String>();

	/** 单行注释的状态标志 */
	private int inSingleAnnotation = -1;
	/** 多行注释的状态标志 */
	private int inMultiAnnotation = -1;

	private boolean highLevel = false;

	private FileChannel channel;
	/**
	 * 3 MiB. It sizes the byte buffer, the CharBuffer for each chunk and the StringBuffer
	 * capacity.
	 */
	private int bufSize = 1024 * 1024 * 3;
	private ByteBuffer byteBuf = ByteBuffer.allocate(bufSize);
	private CharsetDecoder decoder;

	/**
	 * Integer.MIN_VALUE means no cut point was set in the current text, so work carries all of the
	 * text into the next chunk.
	 */
	private int savePoint = Integer.MIN_VALUE;

	/**
	 * Bytes are decoded with the given charset.
	 */
	public Scanner(String path, String charset) {
		// REPLACE swaps malformed or unmappable bytes for the decoder's replacement character
		// instead of reporting an error.
		decoder = Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		try {
			channel = new RandomAccessFile(new File(path), "r").getChannel();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void work() {
		int isEnd;

		try {
			while (true) {
				System.gc();

				// read returns -1 only at end of file. That flag is passed as endOfInput, so any
				// trailing partial bytes are treated as malformed input and replaced.
				isEnd = channel.read(byteBuf);
				byteBuf.flip();
				// The bytes of a character cut at the chunk edge stay in byteBuf for the next read.
				CharBuffer chars = CharBuffer.allocate(bufSize);
				decoder.decode(byteBuf, chars, isEnd == -1);
				byteBuf.compact();
				// Switches chars from writing to reading, so append copies only the characters
				// that were decoded.
				chars.flip();

				
				StringBuffer sb = new StringBuffer(bufSize);
				// Text after savePoint (the whole text when no statement ended) from the previous
				// chunk is carried to the front of this one so a statement cut at the chunk edge,
				// or in the skipped tail, is seen whole.
				if (this.text != null) {
					// For example, with savePoint 4200 in a 5000-character text, characters 4200
					// to 4999 become the start of the new text.
					int from = savePoint == Integer.MIN_VALUE ? 0 : savePoint;
					sb.append(new String(this.text.toCharArray(), from, this.text.length() - from));
					// Reset here because its index refers to the old text.
					savePoint = Integer.MIN_VALUE;
				}

				sb.append(chars);

				// Must run before text is replaced, because every position and flag it resets
				// points into the previous text.
				refresh();
				this.text = sb.toString();

				int length = this.text.length();
				// With length 5000 and isEnd > 0, indices 4001 to 4999 (the last 999 characters)
				// are skipped. They reach the next chunk only through the carry step above.
				int lookAhead = 1000;
				int i = 0;
				// A read of 0 bytes also turns the skip off, so that chunk is scanned whole, yet
				// the outer loop goes on because only -1 ends it.
				while (i < length) {
					// 未读到文件末尾时，最后ninth个字符留到下一块再处理
					if (i > length - lookAhead && isEnd > 0) {

					} else {
						stateMachine(i);
					}

					i++;
				}

				// The loop ends only after the end-of-file chunk, which is scanned to its last
				// character.
				if (isEnd == -1) {
					break;
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void refresh() {
		sqlStart = Integer.MIN_VALUE;
		sqlEnd = Integer.MIN_VALUE;
		cacheSqlStart = 0;
		cacheSqlEnd = 0;
		sign = 0;
		inDquotes = -1;
		inQuotes = -1;
		inSingleAnnotation = -1;
		inMultiAnnotation = -1;
		cache.clear();

		highLevel = false;
	}

	// 按小写后的字符分派给对应的处理类
	private void stateMachine(int index) {
		char letter = this.text.charAt(index);
		// Lowercasing lets one case label cover both cases of a letter. Characters with no listed
		// case fall to default and are ignored.
		letter = Character.toLowerCase(letter);
		switch (letter) {

		case 'a':
			LetterA.execute(this, index);
			break;

		case ';':
			LetterSemicolon.execute(this, index);
			break;

		case 's':
			LetterS.execute(this, index);
			break;

		case 'i':
			LetterI.execute(this, index);
			break;

		case 't':
			LetterT.execute(this, index);
			break;

		case 'u':
			LetterU.execute(this, index);
			break;

		case 'd':
			LetterD.execute(this, index);
			break;

		case 'f':
			LetterF.execute(this, index);
			break;

		case 'c':
			LetterC.execute(this, index);
			break;

		case '/':
			LetterSlash.execute(this, index);
			break;

		case '-':
			LetterMiddleLine.execute(this, index);
			break;

		case '\'':
			LetterQuotes.execute(this, index);
			break;

		case 'p':
			LetterP.execute(this, index);
			break;

		case '"':
			LetterDquotes.execute(this, index);
			break;

		case '\n':
			LetterNewLine.execute(this, index);
			break;

		case '*':
			LetterAsterisk.execute(this, index);
			break;

		default:
			return;
		}

	}

	public static boolean checkIsSpaceOrNewline(char keyword) {
		boolean isSpaceOrNewline = true;
		// Only ' ' and '\n' count as space or newline; a tab or '\r' returns false.
		if (keyword != '\n' && keyword != ' ') {
			isSpaceOrNewline = false;
		}
		return isSpaceOrNewline;
	}

	public int getSqlStart() {
		return sqlStart;
	}

	public int getSqlEnd() {
		return sqlEnd;
	}

	public int getInDquotes() {
		return inDquotes;
	}

	public int getInQuotes() {
		return inQuotes;
	}

	public void setSqlStart(int sqlStart) {
		this.sqlStart = sqlStart;
	}

	public void setSqlEnd(int sqlEnd) {
		this.sqlEnd = sqlEnd;
	}

	public void setInDquotes(int inDquotes) {
		this.inDquotes = inDquotes;
	}

	public void setInQuotes(int inQuotes) {
		this.inQuotes = inQuotes;
	}

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public List<String> getSqls() {
		return sqls;
	}

	public void setSqls(List<String> sqls) {
		this.sqls = sqls;
	}

	public int getCacheSqlStart() {
		return cacheSqlStart;
	}

	public int getCacheSqlEnd() {
		return cacheSqlEnd;
	}

	public List<String> getCache() {
		return cache;
	}

	public void setCacheSqlStart(int cacheSqlStart) {
		this.cacheSqlStart = cacheSqlStart;
	}

	public void setCacheSqlEnd(int cacheSqlEnd) {
		this.cacheSqlEnd = cacheSqlEnd;
	}

	public void setCache(List<String> cache) {
		this.cache = cache;
	}

	public int getInSingleAnnotation() {
		return inSingleAnnotation;
	}

	public void setInSingleAnnotation(int inSingleAnnotation) {
		this.inSingleAnnotation = inSingleAnnotation;
	}

	public int getInMultiAnnotation() {
		return inMultiAnnotation;
	}

	public void setInMultiAnnotation(int inMultiAnnotation) {
		this.inMultiAnnotation = inMultiAnnotation;
	}

	public boolean isHighLevel() {
		return highLevel;
	}

	public int getSavePoint() {
		return savePoint;
	}

	public void setSavePoint(int savePoint) {
		this.savePoint = savePoint;
	}

	public void setHighLevel(boolean highLevel) {
		this.highLevel = highLevel;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
}
