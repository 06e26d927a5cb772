/*
 * Deprecated form controller on top of Spring's SimpleFormController. It registers date,
 * multipart-file and BigDecimal editors before binding. It turns any binding errors into a
 * ServletException before reference data is built. When notShowForm is true, it treats every
 * request as a form submission.
 */
package org.ralnovan.web.mvc;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.propertyeditors.CustomNumberEditor;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.ralnovan.beans.propertyeditors.DefaultDateEditor;
import org.ralnovan.beans.utils.NumberHelper;
import org.ralnovan.web.mvc.propertyeditor.support.InterfaceMultipartFilePropertyEditor;

/**
 * 
 * 扩展自客户端表单提交的控制器.
 * <p>
 * 注册日期、上传文件和BigDecimal的属性编辑器；数据绑定出错时抛出ServletException；
 * notShowForm为true时，所有请求都按表单提交处理。
 * </p>
 * 
 */
@Deprecated
@SuppressWarnings("serial")
public class RalnovanSimpleFormController extends SimpleFormController {
	
	/**
	 * Must stay non-null, since isFormSubmission unboxes it directly.
	 */
	private Boolean notShowForm = new Boolean(false);

	protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		super.initBinder(request, binder);
		binder.registerCustomEditor(Date.class, new DefaultDateEditor());
		binder.registerCustomEditor(MultipartFile.class, new InterfaceMultipartFilePropertyEditor());
		// Uses NUMBER_FORMAT, while the multi-action controller uses DECIMAL_FORMAT; cloning gives
		// this editor its own unshared format instance.
		binder.registerCustomEditor(BigDecimal.class, new CustomNumberEditor(BigDecimal.class, (NumberFormat) NumberHelper.NUMBER_FORMAT.clone(), true));
	}
	/**
	 * 存在绑定错误时抛出异常，否则返回引用数据.
	 */
	protected final Map referenceData(HttpServletRequest request, Object command, Errors errors) throws Exception {
		if(errors.getErrorCount() > 0){ //绑定错误
			String errorMessage = "";
			Iterator it = errors.getAllErrors().iterator();
			while(it.hasNext()){
				ObjectError error = (ObjectError)it.next();
				// The appended text is the two characters backslash and n, not a newline; each
				// error's default message is followed by it.
				errorMessage = errorMessage + error.getDefaultMessage() + "\\n";
			}
			throw new ServletException("数据绑定出现错误！\\n" + errorMessage);
		}
		return referenceData(request);
	}
	
	protected boolean isFormSubmission(HttpServletRequest request){
		// With the flag set, even a GET, which the superclass would treat as a form display, goes
		// straight to the submit path.
		if(getNotShowForm()) return true;
		return super.isFormSubmission(request);
	}
	/**
	 * @return Returns the notShowForm.
	 */
	public Boolean getNotShowForm() {
		return notShowForm;
	}
	/**
	 * @param notShowForm The notShowForm to set.
	 */
	public void setNotShowForm(Boolean notShowForm) {
		this.notShowForm = notShowForm;
	}
}
