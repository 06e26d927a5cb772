/*
 * Servlet filter that lets a request through only when the session holds a non-null authenticator
 * object, and otherwise redirects to a configured failure page under the context path. Login code
 * calls doAuthentication to store the object under one fixed session key, and cancelAuthentication
 * to remove it. The filter reads the same key through getAuthenticator. The failure page comes
 * from the failPage init parameter, which is read once in init, so init must run before doFilter.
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
 * 该过滤器用于简单的授权认证，检查用户是否登录.当一个页面保护起来之后,该过滤器首先检查当前客户端所属Session中是否存在特定的标记（说明该用户是授权用户），如果存在，則通过；否则跳转到指定的页面.
 * 
 * <b>使用说明</b>：在受控的页面中，适用<br>
 * <pre>
 *     &lt;filter&gt;     
 *		   &lt;filter-name&gt;AuthenticationFilter&lt;/filter-name&gt;        
 *		   &lt;filter-class&gt;org.ralnovan.web.filter.AuthenticationFilter&lt;/filter-class&gt;     
 *		   &lt;init-param&gt;               
 *			   &lt;description&gt;URL of failure authentication&lt;/description&gt;                
 *			   &lt;param-name&gt;failPage&lt;/param-name&gt;                
 *			   &lt;param-value&gt;/login.jsp&lt;/param-value&gt;            
 *		   &lt;/init-param&gt;             
 *	     &lt;/filter&gt;     
 *	     &lt;filter-mapping&gt;        
 *		   &lt;filter-name&gt;AuthenticationFilter&lt;/filter-name&gt;        
 *		   &lt;url-pattern&gt;\jsp\common\m.jsp&lt;/url-pattern&gt;     
 *	     &lt;/filter-mapping&gt;
 * </pre>
 * 
 * 在用户的登录认证程序（如：LoginListener），若登录成功则使用AuthenticationFilter.<br>doAuthentication(request, authenticator);<br>登录失败则使用AuthenticationFilter.<br>cancelAuthentication(request);<br>
 * 这样，当访问受保护的资源时，过滤器AuthenticationFilter就可以按照检查出当前用户是否成功登录。
 */
public class AuthenticationFilter implements Filter {
	
	/**
	 * Session attribute key shared by all static helpers; any non-null value stored under it
	 * counts as authenticated.
	 */
	private static final String AUTHENTICATION_FLAG = "ralnovanAuthenticationFlag";
	/**
	 * Stays null when failPage is not configured, which makes getRedirectUrl fall back to the bare
	 * context path.
	 */
	private String redirectUrl = null;
	/**
	 * Initializes the filter.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		redirectUrl = filterConfig.getInitParameter("failPage");
	}
	/**
	 * 在Session中记录认证标记.
	 * @param request
	 * @param authenticator 认证对象
	 */
	public static void doAuthentication(HttpServletRequest request, Object authenticator) {
		// getSession() creates a session when none exists, so the flag is always stored on a live
		// session.
		request.getSession().setAttribute(AUTHENTICATION_FLAG, authenticator);
	}
	/**
	 * 清除Session中的认证标记.
	 * @param request
	 */
	public static void cancelAuthentication(HttpServletRequest request){
		// Uses getSession() too, so calling this without a session creates an empty one.
		request.getSession().removeAttribute(AUTHENTICATION_FLAG);
	}
	/**
	 * 获取Session中的认证对象，没有则返回null.
	 * @param request
	 */
	public static Object getAuthenticator(HttpServletRequest request){
		// The servlet getSession() creates a session rather than returning null, so the second
		// check only matters for a null request.
		return request != null && request.getSession() != null ? request.getSession().getAttribute(AUTHENTICATION_FLAG) : null;
	}
	/**
	 * Filters request/response pairs.
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
					FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest)request;
		// The session-id check runs first and short-circuits, so getAuthenticator does not create
		// a new session for a client with no valid session.
		if(req.isRequestedSessionIdValid() && getAuthenticator(req) != null)
			chain.doFilter(request, response); // continue with filter chain
		else { //if not authentication, redirect to the login page.
			((HttpServletResponse)response).sendRedirect(getRedirectUrl(req));
		}
	}
	
	public void destroy() {
				
	}
	/**
	 * 获取重定向页面url,如果没有对应配置，则转入项目根目录.<br>
	 * 如过项目名称为test, 配置文件中设置为/index.jsp,则返回 /test/index.jsp
	 * @param req HttpServletRequest
	 * @return String
	 */
	public String getRedirectUrl(HttpServletRequest req){
		// Example: context path "/test" with failPage "/login.jsp" gives "/test/login.jsp"; a
		// blank failPage gives just "/test".
		return (redirectUrl == null || redirectUrl.trim().length() == 0) ? req.getContextPath() : (new StringBuilder(req.getContextPath())).append(redirectUrl).toString();
	}
}
