/*
 * Holds shared number formats and a null-tolerant display helper that uses the two-decimal
 * pattern.
 */
package org.ralnovan.beans.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class NumberHelper {
	/**
	 * Two decimals with thousands grouping, so 1234.5 shows as 1,234.50 and parses back to 1234.5.
	 */
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");

	/**
	 * Up to six decimals without grouping, for binding plain number text.
	 */
	public static final NumberFormat NUMBER_FORMAT = new DecimalFormat("#.######");

	/**
	 * A null value gives "". The shared format is not thread-safe, so a copy of it formats.
	 */
	public static String showNumber(Object value) {
		// For example, a BigDecimal of 1234.5 gives 1,234.50. A value that is not a number makes
		// format throw IllegalArgumentException.
		return (value == null ? "" : ((NumberFormat) DECIMAL_FORMAT.clone()).format(value));
	}
}
