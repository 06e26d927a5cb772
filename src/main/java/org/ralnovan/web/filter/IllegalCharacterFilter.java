/*
 * Servlet filter that lowercases a non-blank query string and tests it with String.matches against
 * a character-class pattern and a keyword-alternation pattern. On a match it sets status 404,
 * writes no body and stops the chain; otherwise the request passes on unchanged.
 */
package org.ralnovan.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 查询串匹配非法字符或关键字时返回404.
 */
public class IllegalCharacterFilter implements Filter {
	//非法字符
	private final static String ILLEGAL_CHARACTER_PATTERN = "[;,/()\\}{%@*!'<>\".]";
	//非法关键字
	private final static String ILLEGAL_KEYWORD_PATTERN = "document|eval|script|insert|delete|update|create|drop|exec|dri|and|or|order|group|by|asc|desc";

	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest)request;
		String queryString = req.getQueryString();
		// Requests with no query string, or only whitespace, skip both tests.
		if(queryString != null && queryString.trim().length() > 0){
			queryString = queryString.toLowerCase();
			// String.matches succeeds only when the whole lowercased query string fits the
			// pattern.
			if(queryString.matches(ILLEGAL_CHARACTER_PATTERN) || queryString.matches(ILLEGAL_KEYWORD_PATTERN)){
				HttpServletResponse rep = (HttpServletResponse)response;
				rep.setStatus(HttpServletResponse.SC_NOT_FOUND);
				// Returning without chain.doFilter keeps the request from reaching later filters
				// or the servlet.
				return;
			}
		}
		chain.doFilter(request, response);
	}
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public static void main(String[] args) {
		String s = String.format("%s_%03d_%03d", "cc", 1, 33);
		System.out.println(s);
	}
	
}
