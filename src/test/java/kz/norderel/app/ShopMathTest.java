/*
 * Pins ShopMath's search folding, quantity cap and parcel weight limits at their boundary values.
 */
package kz.norderel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopMathTest {
	@Test
	public void searchFindsEveryTermAfterFolding() {
		assertEquals("", ShopMath.normalize(null));
		// Case, ё, the full-width digit, the dash and the punctuation all fold away, leaving
		// single spaces.
		assertEquals("елка 2 кг", ShopMath.normalize("  ЁЛКА — ２ кг!! "));
		// Partial terms in any order still match, but one missing term fails the whole query.
		assertTrue(ShopMath.matches("Ёлочная игрушка, красная", "красн ёлоч"));
		assertFalse(ShopMath.matches("Ёлочная игрушка", "игрушка синяя"));
		assertTrue(ShopMath.matches("anything", " ,, "));
		assertTrue(ShopMath.matchesNormalized("елка 2 кг", "2 елка"));
		assertFalse(ShopMath.matchesNormalized("елка", "ель"));
		assertTrue(ShopMath.matchesNormalized(null, ""));
		assertFalse(ShopMath.matchesNormalized(null, "елка"));
	}

	@Test
	public void quantityStaysWithinStockAnd999() {
		assertEquals(3, ShopMath.cap(5, 3));
		// The result is the smallest of the request, the stock and 999, and a negative request
		// clamps to 0.
		assertEquals(999, ShopMath.cap(5000, 10000));
		assertEquals(0, ShopMath.cap(-2, 10));
	}

	@Test
	public void parcelWeighsFrom5000To20000Grams() {
		assertFalse(ShopMath.validWeight(4999));
		assertTrue(ShopMath.validWeight(5000));
		assertTrue(ShopMath.validWeight(20000));
		assertFalse(ShopMath.validWeight(20001));
		// 15000 + 1000 × 5 = 20000 sits exactly on the limit, while a sixth unit makes 21000.
		assertTrue(ShopMath.canAdd(15000, 1000, 5));
		assertFalse(ShopMath.canAdd(15000, 1000, 6));
		assertFalse(ShopMath.canAdd(0, 0, 1));
		assertFalse(ShopMath.canAdd(0, 10, 0));
		// 10 × 1000 = 10000 g would fit the range, so it is the count of 1000 itself that is
		// refused.
		assertFalse(ShopMath.canAdd(0, 10, 1000));
		// 3000000 * 999 wraps to a negative int.
		assertFalse(ShopMath.canAdd(0, 3_000_000, 999));
	}
}
