package org.ralnovan.web.mvc;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

/**
 * 在Session中缓存分页查询条件.
 */
public final class RalnovanCommandHelper {
	
	private static final String CONDITION_KEY = "ralnovanPaginationQueryCondition";
	//缓存最大分页条件查询条数
	private static final int CACHE_CONDITION_SIZE = 10;
	/**
	 * 缓存最近10次的查询条件.如果超过10次，则清除最早的一次查询条件缓存，并缓存本次查询条件对象
	 * @param request HttpServletRequest
	 * @param condition Object 本次查询条件
	 */
	public static void cacheRalnovanCommand(HttpServletRequest request, RalnovanCommand condition){
		// TreeMap keeps the tokens in ascending time order, so firstKey() is always the oldest
		// cached condition.
		SortedMap conditions = (SortedMap)request.getSession().getAttribute(CONDITION_KEY);
		if(conditions == null){
			conditions = Collections.synchronizedSortedMap(new TreeMap());
			request.getSession().setAttribute(CONDITION_KEY, conditions);
		}
		// Requests of one session may run at the same time, so eviction and insert hold the map.
		synchronized(conditions){
			// Evicting before insert keeps at most 10 conditions per session.
			if(conditions.size() >= CACHE_CONDITION_SIZE){
				conditions.remove(conditions.firstKey());
			}
			// The token is the current time in milliseconds. Two conditions cached in the same
			// millisecond share a key, and the later one replaces the earlier.
			condition.setToken(new Long(System.currentTimeMillis()));
			conditions.put(condition.getToken(), condition);
		}
	}
	
	/**
	 * 获得指定的SpringlineCommand对象. 通过request对象中的token参数找到Session中所存放请求的分页查询条件对象.如果token为空，则返回null.
	 * @param request HttpServletRequest
	 * @return Object
	 */
	public static Object getRalnovanCommand(HttpServletRequest request){
		SortedMap conditions = (SortedMap)request.getSession().getAttribute(CONDITION_KEY);
		if(conditions == null) return null;
		String token = request.getParameter("token");
		if(token == null || token.length() == 0) return null;
		// A non-numeric token throws NumberFormatException. An unknown or evicted token returns
		// null.
		return conditions.get(new Long(token));
	}
	
}
