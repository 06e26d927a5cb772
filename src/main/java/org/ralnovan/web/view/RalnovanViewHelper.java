/*
 * Supplies every rendered view model with shared helper objects, the current user and all cached
 * dictionary data. A lazily created default instance serves callers that have no configured
 * subclass.
 */
package org.ralnovan.web.view;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.ralnovan.beans.cache.CacheHelper;
import org.ralnovan.beans.utils.DateHelper;
import org.ralnovan.beans.utils.NumberHelper;
import org.ralnovan.web.filter.AuthenticationFilter;
import org.ralnovan.web.view.support.HtmlHelper;

public class RalnovanViewHelper {
	private static final String MACRO_HTML_HELPER="ralnovanMacroHtmlHelper";
	private static final String MACRO_DATE_HELPER="ralnovanMacroDateHelper";
	private static final String MACRO_NUMBER_HELPER="ralnovanMacroNumberHelper";

	/**
	 * Protected so subclasses can add helpers, and every entry is copied into the model under its
	 * own key.
	 */
	protected Map helperMap=new HashMap();
	
	private static RalnovanViewHelper instance =null;
	
	/**
	 * Registers the HTML, date and number helpers under fixed macro names.
	 */
	protected RalnovanViewHelper(){
		helperMap.put(MACRO_HTML_HELPER,new HtmlHelper());
		helperMap.put(MACRO_DATE_HELPER,new DateHelper());
		helperMap.put(MACRO_NUMBER_HELPER, new NumberHelper());
	}
	public void exposeHelpers(Map model, HttpServletRequest request){
		// Overwrites any model entries that already use these keys.
		model.putAll(this.helperMap);
		if(request!=null){
			// 显示用户身份信息
			model.put("currentUser", AuthenticationFilter.getAuthenticator(request));
		}		
		// Added even when request is null, unlike currentUser.
		model.put("dicData", CacheHelper.getInstance().getAllCache());	
	}
	public static RalnovanViewHelper getInstance(){
		// Created on the first call and shared after that.
		if(instance==null)
			instance=new RalnovanViewHelper();
		return(instance);
	}		
	
	
}
