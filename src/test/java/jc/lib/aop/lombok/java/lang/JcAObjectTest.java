/*
 * Pins down JcAObject's Δ helpers with plain values: validity, or-chains, casts, and number
 * conversions with defaults.
 */
package jc.lib.aop.lombok.java.lang;

import static jc.lib.aop.lombok.java.lang.JcAObject.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** JcAObject's validity checks, or-chains, casts and number conversions. */
class JcAObjectTest {

	@Test
	void validMeansNotNull() {
		// Valid only means non-null, so an empty string counts as valid.
		assertTrue(ΔisValid(""));
		assertFalse(ΔisValid(null));
		assertFalse(ΔisInvalid(""));
		assertTrue(ΔisInvalid(null));
	}

	@Test
	void orGivesTheFirstValidElseTheFirstNonNull() {
		assertEquals("a", Δor("a", "b"));
		// Δor skips empty strings, lists and arrays as well as null, and returns the first
		// non-empty value.
		assertEquals("x", Δor("", null, "", "x"));
		assertEquals(List.of(1), Δor(List.of(), List.of(1)));
		assertArrayEquals(new int[] { 1 }, Δor(new int[0], new int[] { 1 }));
		// When no value is non-empty, the first non-null one is returned, or null if all are null.
		assertEquals("", Δor(null, null, ""));
		assertNull(Δor(null, (String) null));
	}

	@Test
	void asCastsOnlyToAnAssignableClass() {
		assertEquals(1, Δas(1, Number.class));
		assertNull(Δas(1, String.class));
		// A boxed 1 is not an instance of the primitive class int.
		assertNull(Δas(1, int.class));
		assertNull(Δas(null, String.class));
	}

	@Test
	void wholeNumbersTruncateAndFallBackOnDecimalText() {
		assertEquals(2, ΔtoInt(2.9, 0));
		assertEquals(42, ΔtoInt("42", 0));
		// A double is truncated (2.9 gives 2), but decimal text does not parse as a whole number,
		// so the default 7 comes back.
		assertEquals(7, ΔtoInt("1.5", 7));
		assertEquals(9_000_000_000L, ΔtoLong("9000000000", 0));
		assertEquals(3L, ΔtoLong(null, 3));
		// The R variants take no default and throw NullPointerException when the value is null or
		// cannot be converted.
		assertThrows(NullPointerException.class, () -> ΔtoIntR(null));
	}

	@Test
	void decimalsKeepTheirFraction() {
		assertEquals(1.5f, ΔtoFloat(1.5, 0));
		assertEquals(2.25, ΔtoDouble("2.25", 0));
		assertEquals(1.5, ΔtoDoubleR(1.5f));
		assertEquals(9.0, ΔtoDouble("x", 9));
		assertThrows(NullPointerException.class, () -> ΔtoDoubleR("x"));
	}

}
