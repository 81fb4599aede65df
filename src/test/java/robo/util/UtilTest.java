/*
 * Checks helpers in robo.util: Functional.foldr and map, with anonymous Lambda objects as the
 * functions, Math2.sgn on positive, negative and zero, and that FontTest prints both font lists to
 * System.out.
 */
package robo.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void foldrFoldsFromTheInitialValueAndMapAppliesToEach() {
		Lambda<Object, Object> plus = new Lambda<Object, Object>() {
			public Object f(Object... a) {
				return (Integer) a[0] + (Integer) a[1];
			}
		};
		// Folding plus from 0 over 1 to 5 gives 0+1+2+3+4+5 = 15.
		assertEquals(15, Functional.foldr(plus, 0, new Integer[] {1, 2, 3, 4, 5}));
		Lambda<Object, Object> twice = new Lambda<Object, Object>() {
			public Object f(Object... a) {
				return 2 * (Integer) a[0];
			}
		};
		// map returns an Object array holding twice each element, in order.
		assertArrayEquals(new Object[] {2, 4, 6}, Functional.map(twice, new Integer[] {1, 2, 3}));
	}

	@Test
	void sgnGivesTheSign() {
		assertEquals(1, Math2.sgn(0.5));
		assertEquals(-1, Math2.sgn(-3));
		assertEquals(0, Math2.sgn(0));
	}

	@Test
	void fontTestPrintsTheFonts() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output goes to a buffer for checking; finally restores System.out even if printing
		// throws.
		System.setOut(new PrintStream(buffer));
		try {
			FontTest.printFonts();
			FontTest.printChineseFonts();
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().startsWith("All fonts:"));
		assertTrue(buffer.toString().contains("Fonts that support Chinese:"));
	}
}
