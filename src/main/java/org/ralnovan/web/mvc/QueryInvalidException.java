/*
 * Checked exception for a cached paging query that is no longer valid; the no-argument form
 * supplies a default message.
 */
package org.ralnovan.web.mvc;

/**
 * 查询已失效，通常是分页查询缓存的查询对象已失效.
 *
 */
public class QueryInvalidException extends Exception {

	/**
	 * 
	 * implements serializable
	 */
	private static final long serialVersionUID = -2002460557827565396L;

	public QueryInvalidException() {
		this("查询已失效，请重新查询");
	}

	public QueryInvalidException(String message) {
		super(message);
	}
}
