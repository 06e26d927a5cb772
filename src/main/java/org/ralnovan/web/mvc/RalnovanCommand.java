/*
 * Base command object for forms. It carries the token under which paged query conditions are
 * cached and the current user, both as plain serializable properties.
 */
package org.ralnovan.web.mvc;

import java.io.Serializable;

/**
 * 命令对象基类，带有分页查询缓存的令牌和当前用户.
 */
public class RalnovanCommand implements Serializable {

	private static final long serialVersionUID = 3146817327491583017L;

	//缓存查询条件的令牌
	private Long token;

	//当前用户，取自AuthenticationFilter.getAuthenticator
	private Object currentUser;

	public Long getToken() {
		return token;
	}

	public void setToken(Long token) {
		this.token = token;
	}

	public Object getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(Object currentUser) {
		this.currentUser = currentUser;
	}
}
