/*
 * Logs a user in by the userName request parameter and out again through AuthenticationFilter.
 * Each action answers with its configured success view.
 */
package org.ralnovan.example;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.ralnovan.web.filter.AuthenticationFilter;
import org.ralnovan.web.mvc.RalnovanMultiActionController;

/**
 * 登录与退出；welcome没有处理方法，由基类显示视图welcome.
 */
public class LoginController extends RalnovanMultiActionController {

	public ModelAndView login(HttpServletRequest request, HttpServletResponse response) {
		String userName = request.getParameter("userName");
		// A missing or blank name logs nobody in and answers with the logout view instead. The
		// name is trimmed before authentication.
		if (userName == null || userName.trim().length() == 0)
			return new ModelAndView(getSuccessView("logout"));
		AuthenticationFilter.doAuthentication(request, userName.trim());
		return new ModelAndView(getSuccessView("login"));
	}

	public ModelAndView logout(HttpServletRequest request, HttpServletResponse response) {
		AuthenticationFilter.cancelAuthentication(request);
		return new ModelAndView(getSuccessView("logout"));
	}
}
