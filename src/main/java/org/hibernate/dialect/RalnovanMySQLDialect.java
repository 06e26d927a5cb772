/*
 * Hibernate MySQL5 dialect that also registers the HQL function doformat, rendered by
 * MySQLDateFormatFunction.
 */
package org.hibernate.dialect;

import org.hibernate.dialect.function.MySQLDateFormatFunction;

/**
 * MySQL5 Dialect for Spring-line
 */
public class RalnovanMySQLDialect extends MySQL5Dialect {
	/**
	 * Constructor
	 */
	public RalnovanMySQLDialect() {
		super();
		registerFunction("doformat", new MySQLDateFormatFunction());
	}
}
