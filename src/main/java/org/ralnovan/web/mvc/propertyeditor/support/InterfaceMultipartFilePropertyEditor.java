/*
 * Turns any text bound to a file property into null, so a plain form field cannot stand in for the
 * uploaded file.
 */
package org.ralnovan.web.mvc.propertyeditor.support;

import java.beans.PropertyEditorSupport;

/**
 * MultipartFile属性编辑器：上传的文件原样保留，同名的普通表单文本绑定为null.
 */
public class InterfaceMultipartFilePropertyEditor extends PropertyEditorSupport {

	public void setAsText(String text) throws IllegalArgumentException {
		setValue(null);
	}
}
