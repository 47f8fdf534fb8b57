/*
 * Holds helpers that normalise text for search and matching, plus cart limits: quantities capped
 * at 999 and package weight in grams.
 */
package kz.norderel.app;

import java.text.Normalizer;
import java.util.Locale;

public final class ShopMath {
	public static String normalize(String value) {
		// NFKC, lowercase, ё to е, with runs of non-letters and non-digits collapsed to single
		// spaces; "Ёлка-2!" becomes "елка 2".
		return Normalizer.normalize(value == null ? "" : value, Normalizer.Form.NFKC)
				.toLowerCase(Locale.ROOT).replace('ё', 'е').replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}

	/**
	 * Each needle term must occur as a substring, so an empty needle matches anything.
	 */
	public static boolean matches(String haystack, String needle) {
		String content = normalize(haystack);
		for (String term : normalize(needle).split(" +")) {
			if (!term.isEmpty() && !content.contains(term)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Both inputs must already be normalised; null content matches only empty terms.
	 */
	public static boolean matchesNormalized(String content, String searchTerms) {
		if (content == null) {
			return searchTerms.isEmpty();
		}
		for (String term : searchTerms.split(" +")) {
			if (!term.isEmpty() && !content.contains(term)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes the smallest of quantity, stock and 999, floored at 0: cap(5, 3) is 3 and cap(-2, 10)
	 * is 0.
	 */
	public static int cap(int quantity, int stock) {
		return Math.max(0, Math.min(999, Math.min(quantity, stock)));
	}

	public static boolean validWeight(long grams) {
		return grams >= 5000 && grams <= 20000;
	}

	/**
	 * The long multiply avoids int overflow; the total after adding must stay within 20000 g.
	 */
	public static boolean canAdd(long currentGrams, int packageWeightGrams, int quantity) {
		return packageWeightGrams > 0 && quantity > 0 && quantity <= 999
				&& currentGrams + (long) packageWeightGrams * quantity <= 20000;
	}
}
