/*
 * Builds a RegexWindow, fills in a pattern and a text, presses the match button and checks the
 * result area. The result is either each match with its span and groups, a no-match message, or a
 * syntax error shown in red.
 */
package com.solretec.pub.tbox.regex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

/**
 * Opens the window (a display is needed; .ci/run runs the tests under xvfb-run) and drives it.
 */
public class RegexWindowTest {

	/**
	 * Disposes the frame before returning; the text components still hold their contents for the
	 * asserts.
	 */
	static RegexWindow run(String regex, String text) {
		RegexWindow window = new RegexWindow("正则测试工具");
		assertTrue(window.frame.isShowing());
		window.txtRegex.setText(regex);
		window.txtText.setText(text);
		window.btnMatch.doClick();
		window.frame.dispose();
		return window;
	}

	@Test
	public void listsEachMatchWithPositionAndGroups() {
		RegexWindow window = run("(\\w+)@(\\w+)\\.com", "mail a@b.com and cc@dd.com");
		assertEquals("共2处匹配\n匹配1 [5,12)：a@b.com\n    分组1：a\n    分组2：b\n匹配2 [17,26)：cc@dd.com\n    分组1：cc\n    分组2：dd\n",
				window.txtResult.getText());
		assertEquals("没有匹配", run("x\\d", "abc").txtResult.getText());
	}

	@Test
	public void invalidPatternShowsItsErrorInRed() {
		RegexWindow window = run("(a[b", "abc");
		assertEquals(Color.RED, window.txtResult.getForeground());
		assertTrue(window.txtResult.getText(), window.txtResult.getText().startsWith("Unclosed character class"));
	}
}
