/*
 * Hibernate SQLFunction that turns one HQL argument into a DB2 TO_CHAR call with the pattern
 * 'YYYYMMDD', typed as a string; RalnovanDB2Dialect registers it under the name doformat.
 */
package org.hibernate.dialect.function;

import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * DB2 TO_CHAR Function for Spring-line
 *
 */
public class DB2DateFormatFunction implements SQLFunction {
	/* (non-Javadoc)
	 * @see org.hibernate.dialect.function.SQLFunction#getReturnType(org.hibernate.type.Type, org.hibernate.engine.spi.Mapping)
	 */
	public Type getReturnType(Type columnType, Mapping mapping) throws QueryException {
		// The result is always a string, whatever the column type, because the rendered SQL yields
		// formatted text.
		return StandardBasicTypes.STRING;
	}


	/* (non-Javadoc)
	 * @see org.hibernate.dialect.function.SQLFunction#hasArguments()
	 */
	public boolean hasArguments() {
		return true;
	}


	/* (non-Javadoc)
	 * @see org.hibernate.dialect.function.SQLFunction#hasParenthesesIfNoArguments()
	 */
	public boolean hasParenthesesIfNoArguments() {
		return true;
	}


	/* (non-Javadoc)
	 * @see org.hibernate.dialect.function.SQLFunction#render(org.hibernate.type.Type, java.util.List, org.hibernate.engine.spi.SessionFactoryImplementor)
	 */
	public String render(Type paramType, List args, SessionFactoryImplementor factory) throws QueryException {
		// Only the first argument is used and any others are ignored; an empty list throws
		// IndexOutOfBoundsException, and a null first element throws NullPointerException.
		String fieldName = args.get(0).toString();
		// Example: the argument t.created renders as TO_CHAR(t.created, 'YYYYMMDD').
		return new StringBuilder("TO_CHAR(").append(fieldName).append(", 'YYYYMMDD')").toString();
	}

}
