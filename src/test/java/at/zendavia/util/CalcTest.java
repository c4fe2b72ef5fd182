/*
 * Checks that Calc gives multiplication precedence over addition and returns null for empty or
 * malformed input, and that normalize strips blanks and trailing operators.
 */
package at.zendavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CalcTest {

	@Test
	public void evaluatesSumsOfProductsAndRejectsIncompleteTerms() {
		// 3*4 is evaluated first to give 12, then 2 is added, so the result is 14.
		assertEquals(14f, Calc.evaluate("2+3*4"), 0f);
		assertEquals(20f, Calc.evaluate("2*3+4*3.5"), 0f);
		assertEquals(1.5f, Calc.evaluate("1.5"), 0f);
		assertNull(Calc.evaluate("1++2"));
		assertNull(Calc.evaluate("1+x"));
		assertNull(Calc.evaluate(""));
	}

	@Test
	public void normalizeDropsBlanksAndTrailingOperators() {
		assertEquals("12+3", Calc.normalize(" 12 + 3*+"));
		// A lone operator is stripped, leaving the empty string.
		assertEquals("", Calc.normalize("*"));
	}
}
