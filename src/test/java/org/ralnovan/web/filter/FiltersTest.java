/*
 * Runs the authentication filter and the query-string filter against mock requests. The helper
 * returns the chain, whose request stays null when the filter stopped the request and is the
 * passed request when the filter let it through.
 */
package org.ralnovan.web.filter;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FiltersTest {

	private MockFilterChain filter(javax.servlet.Filter filter, MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		return chain;
	}

	@Test
	public void loginGuardRedirectsUntilTheSessionIsMarked() throws Exception {
		AuthenticationFilter filter = new AuthenticationFilter();
		// With no failPage, the redirect goes to the context path alone. Running init again with a
		// failPage changes the target to the context path plus that page.
		filter.init(new MockFilterConfig());
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/secure/list.action");
		request.setContextPath("/app");
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertNull(filter(filter, request, response).getRequest());
		assertEquals("/app", response.getRedirectedUrl());

		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("failPage", "/welcome.action");
		filter.init(config);
		// A marked session is not enough: the requested session id must also be valid before the
		// request passes.
		request.setRequestedSessionIdValid(false);
		AuthenticationFilter.doAuthentication(request, "alice");
		assertNull(filter(filter, request, response = new MockHttpServletResponse()).getRequest());
		assertEquals("/app/welcome.action", response.getRedirectedUrl());

		request.setRequestedSessionIdValid(true);
		assertSame(request, filter(filter, request, response = new MockHttpServletResponse()).getRequest());
		assertEquals("alice", AuthenticationFilter.getAuthenticator(request));

		// Cancelling removes the mark, so the next request is redirected again.
		AuthenticationFilter.cancelAuthentication(request);
		assertNull(filter(filter, request, response = new MockHttpServletResponse()).getRequest());
		assertEquals("/app/welcome.action", response.getRedirectedUrl());
	}

	@Test
	public void illegalCharacterOrKeywordQueryStringGets404() throws Exception {
		IllegalCharacterFilter filter = new IllegalCharacterFilter();
		// A quote, a brace, an upper-case keyword and script each end the request with 404, and
		// nothing goes on down the chain. An ordinary query or no query at all passes with 200.
		for (String query : new String[] { "'", "{", "AND", "script" }) {
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/x.action");
			request.setQueryString(query);
			MockHttpServletResponse response = new MockHttpServletResponse();
			assertNull(query, filter(filter, request, response).getRequest());
			assertEquals(query, 404, response.getStatus());
		}
		for (String query : new String[] { "token=1&pageNumber=2", null }) {
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/x.action");
			request.setQueryString(query);
			MockHttpServletResponse response = new MockHttpServletResponse();
			assertSame(request, filter(filter, request, response).getRequest());
			assertEquals(200, response.getStatus());
		}
	}
}
