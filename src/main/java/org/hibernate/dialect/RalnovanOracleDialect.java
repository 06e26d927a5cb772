/*
 * Hibernate Oracle10g dialect that adds two HQL functions: doformat, rendered by
 * OracleDateFormatFunction, and len.
 */
package org.hibernate.dialect;

import org.hibernate.dialect.function.OracleDateFormatFunction;
import org.hibernate.dialect.function.StandardSQLFunction;
import org.hibernate.type.StandardBasicTypes;

/**
 * Oracle10g Dialect for Spring-line
 *
 */
public class RalnovanOracleDialect extends Oracle10gDialect {

	/**
	 * Constructor
	 */
	public RalnovanOracleDialect() {
		super();
		// HQL len(x) is rendered as the SQL call length(x), and its result is typed as a long.
		registerFunction("len", new StandardSQLFunction("length", StandardBasicTypes.LONG));
		registerFunction("doformat", new OracleDateFormatFunction());
	}
}
