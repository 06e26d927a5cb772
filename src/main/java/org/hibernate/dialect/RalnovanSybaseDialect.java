/*
 * Hibernate Sybase 11 dialect that also registers the HQL function doformat, rendered by
 * SybaseDateFormatFunction.
 */
package org.hibernate.dialect;

import org.hibernate.dialect.function.SybaseDateFormatFunction;

/**
 * Sybase Dialect for Spring-line
 *
 */
public class RalnovanSybaseDialect extends Sybase11Dialect {
	/**
	 * Constructor
	 */
	public RalnovanSybaseDialect() {
		super();
		registerFunction("doformat", new SybaseDateFormatFunction());
	}

}
