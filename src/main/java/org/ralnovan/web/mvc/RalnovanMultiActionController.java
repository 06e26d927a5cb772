/*
 * Spring multi-action controller that looks up success view names by method name in an injected
 * map. It registers date, multipart-file and BigDecimal editors for data binding. When no handler
 * method matches, it renders the view named by getViewPath plus the requested method name, with
 * request parameters copied into the model.
 */
package org.ralnovan.web.mvc;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.propertyeditors.CustomNumberEditor;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;
import org.ralnovan.beans.propertyeditors.DefaultDateEditor;
import org.ralnovan.beans.utils.NumberHelper;
import org.ralnovan.web.mvc.propertyeditor.support.InterfaceMultipartFilePropertyEditor;

/**
 * 此类是Springline扩展的多方法控制器（URL/Method常规一一对应）.
 * 找不到处理方法时转向 视图路径+方法名 对应的视图，并带上请求参数
 * <br>
 * 
 */
public class RalnovanMultiActionController extends MultiActionController {
	//成功转向页面
	private Map viewMap;
	
	/**
	 * 根据方法名获取成功后转向的视图.
	 * @param methodName Method name.
	 * @return 视图名
	 */
	protected String getSuccessView(String methodName){
		// Throws NullPointerException if setViewMap was never called, and returns null for a
		// method name missing from the map.
		return (String)viewMap.get(methodName);
	}
	
	protected ModelAndView handleNoSuchRequestHandlingMethod(NoSuchRequestHandlingMethodException ex,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map model = new HashMap();
		Enumeration e = request.getParameterNames();
		while(e.hasMoreElements()){
			String name = (String)e.nextElement();
			// getParameter gives only the first value of a multi-valued parameter, so the model
			// loses any later values.
			model.put(name, request.getParameter(name));
		}
		// Example: with getViewPath returning "user/" and method name "list", the view is
		// "user/list"; with the default "" it is just "list".
		return new ModelAndView(getViewPath() + ex.getMethodName(), model); 
	}
	/**
	 * 获取视图的默认路径
	 * @return java.lang.String
	 */
	protected String getViewPath(){
		// Default prefix is empty; subclasses override this to place fallback views under a
		// directory.
		return "";
	}
	/*（非 Javadoc）
	 * @see org.springframework.web.servlet.mvc.multiaction.MultiActionController#initBinder(javax.servlet.http.HttpServletRequest, org.springframework.web.bind.ServletRequestDataBinder)
	 */
	protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		super.initBinder(request, binder);
		binder.registerCustomEditor(Date.class, new DefaultDateEditor());
		binder.registerCustomEditor(MultipartFile.class, new InterfaceMultipartFilePropertyEditor());
		// The shared format is cloned because NumberFormat is not thread-safe, so each editor gets
		// its own copy; allowEmpty true turns an empty field into null.
		binder.registerCustomEditor(BigDecimal.class, new CustomNumberEditor(BigDecimal.class, (NumberFormat) NumberHelper.DECIMAL_FORMAT.clone(), true));
	}
	/**
	 * @return Returns the viewMap.
	 */
	public Map getViewMap() {
		return viewMap;
	}
	/**
	 * @param viewMap The viewMap to set.
	 */
	public void setViewMap(Map viewMap) {
		this.viewMap = viewMap;
	}
}
