/*
 * Checks NumberUtils parsing and formatting: which strings count as numbers, radix conversions
 * that return zero for bad input, and round trips of negative values.
 */
package com.solretec.util.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberUtilsTest {

	@Test
	public void isNumber() {
		assertTrue(NumberUtils.isNumber("12.5"));
		assertTrue(NumberUtils.isNumber("-7"));
		assertTrue(NumberUtils.isNumber("0x1F"));
		assertFalse(NumberUtils.isNumber("12a"));
		assertFalse(NumberUtils.isNumber(""));
		assertFalse(NumberUtils.isNumber(null));
	}

	@Test
	public void conversionsFallBackToZero() {
		assertEquals(31, NumberUtils.hexStrToInt(" 0x1f "));
		assertEquals(0, NumberUtils.hexStrToInt("zz"));
		// FF is 255, which narrows to the byte -1.
		assertEquals(-1, NumberUtils.hexStrToByte("FF"));
		assertEquals(5, NumberUtils.binStrToInt("101"));
		assertEquals(8L, NumberUtils.octStrToLong("10"));
		// Unlike hexStrToInt, strToInt does not trim, so a leading space gives 0.
		assertEquals(0, NumberUtils.strToInt(" 5"));
		assertEquals("11111111", NumberUtils.byteToBinStr((byte) -1));
		assertEquals(3.0f, NumberUtils.hexStrToFloat(NumberUtils.floatToHexStr(3.0f)), 0f);
	}

	@Test
	public void negativeValuesRoundTrip() {
		assertEquals(-2, NumberUtils.hexStrToInt(NumberUtils.intToHexStr(-2)));
		assertEquals(-2L, NumberUtils.hexStrToLong(NumberUtils.longToHexStr(-2L)));
		assertEquals(-2, NumberUtils.octStrToInt(NumberUtils.intToOctStr(-2)));
		assertEquals(-2L, NumberUtils.binStrToLong(NumberUtils.longToBinStr(-2L)));
		// A leading minus is kept: 1a is 26, so -1a gives -26.
		assertEquals(-26, NumberUtils.hexStrToInt("-1a"));
	}
}
