/*
 * Keeps a query's conditions across paging requests. On the first request the freshly bound
 * command is used and then cached. Later requests reuse the cached command, changing only the page
 * number and size taken from request parameters.
 */
package org.ralnovan.web.pagination;

import javax.servlet.http.HttpServletRequest;

import org.ralnovan.orm.Page;
import org.ralnovan.web.mvc.RalnovanCommand;
import org.ralnovan.web.mvc.RalnovanCommandHelper;

public final class PaginationHelper {
	/**
	 * 缓存查询条件，并把条件的令牌记入分页对象
	 * 
	 * @param request
	 * @param page
	 * @param command
	 */
	public static void putQueryCondition(HttpServletRequest request, Page page,
			RalnovanCommand command) {
		// 记录查询条件
		RalnovanCommandHelper.cacheRalnovanCommand(request, command);
		// Lets the page carry the token of the cached command.
		page.setToken(command.getToken());
	}

	/**
	 * 获得Springline Command对象
	 * 
	 * @param request
	 * @return
	 */
	public static Object getQueryCondition(HttpServletRequest request) {
		// 查看是否已经在session中缓了条件
		return RalnovanCommandHelper.getRalnovanCommand(request);
	}

	/**
	 * 获得Springline Command对象
	 * 
	 * @param request
	 * @param command
	 * @return
	 */
	public static PaginationInfo getQueryCondition(HttpServletRequest request,
			PaginationInfo command) {
		// 查看是否已经在session中缓了条件
		PaginationInfo paginationInfo = (PaginationInfo) RalnovanCommandHelper
				.getRalnovanCommand(request);
		// 如果缓存中不存在，则表示是第一次请求。否则，取得条件
		if (paginationInfo == null) {
			// On a first request the bound command becomes the condition, and it is cached later
			// through putQueryCondition, as PaginationQueryController does.
			paginationInfo = command;
		} else {
			// 其它条件不变，只改变pageNumber
			// A value that is not a whole number is ignored.
			if (request.getParameter("pageNumber") != null && request.getParameter("pageNumber").matches("\\d{1,9}")) {
				// A limit of nine digits keeps Integer.valueOf within int range. Leading zeros are
				// accepted, so "007" becomes 7 and "0" gives 0.
				paginationInfo.setPageNumber(Integer.valueOf(request
						.getParameter("pageNumber")));
			}
			// 其它条件不变，只改变pageSize
			// A value that is not a positive whole number is ignored.
			if (request.getParameter("pageSize") != null && request.getParameter("pageSize").matches("[1-9]\\d{0,8}")) {
				// Zero and leading zeros are rejected: "0" and "020" leave the size unchanged,
				// while "50" sets 50.
				paginationInfo.setPageSize(Integer.valueOf(request
						.getParameter("pageSize")));
			}
		}
		// The cached object is changed in place, and a later request's bound command is not
		// returned; only these two parameters are taken from it.
		return paginationInfo;
	}
}
