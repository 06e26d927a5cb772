/*
 * Web action that reloads one cache entry: cacheRefresh reads the objName request parameter and,
 * when it is not blank, passes it to the injected ICacheEventListener. CacheHelperSupport's
 * RefreshThread calls this action on the other cluster apps.
 */
package org.ralnovan.beans.cache.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.ralnovan.beans.cache.service.ICacheEventListener;
import org.ralnovan.web.mvc.RalnovanMultiActionController;

/**
 * CacheController.java
 * 
 * Cache的控制器
 * 
 */
public class CacheController extends RalnovanMultiActionController {
    private ICacheEventListener listener;

    /**
     * 执行缓存刷新命令
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView cacheRefresh(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String objName = request.getParameter("objName");
        // A missing, empty or whitespace-only objName is skipped with no error; setListener must
        // be called first, or a real name throws NullPointerException.
        if (objName != null && objName.trim().length() > 0)
            listener.doRefreshEvent(objName);
        // No view is returned, so the caller gets only the status code.
        return null;
    }

    public void setListener(ICacheEventListener listener) {
        this.listener = listener;
    }
}
