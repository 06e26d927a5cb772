/*
 * Turns configured "className,datePattern" strings into editor items whose register installs a
 * Spring date editor using that pattern, with empty text bound as null. The item list is built on
 * the first getManagedClass call and cached, so later changes to the entry list are not seen. A
 * class that cannot be loaded aborts the whole build with a RuntimeException wrapping
 * ClassNotFoundException.
 */
package org.ralnovan.web.mvc.propertyeditor.robot.manager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.PropertyEditorRegistry;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.util.StringUtils;
import org.ralnovan.beans.utils.ClassHelper;
import org.ralnovan.web.mvc.propertyeditor.robot.CustomDateTimeEditor;
import org.ralnovan.web.mvc.propertyeditor.robot.DateTimeDefine;
import org.ralnovan.web.mvc.propertyeditor.robot.IPropertyEditorRegister;

public class CustomDateEditorManager extends AbstractPropertyEditorManager {
	/**
	 * Null until the first getManagedClass call; afterward the same list object is returned.
	 */
	private List cacheManagedClassList = null;

	public List getManagedClass() {
		List result = cacheManagedClassList;
		if(result==null){
			result = new ArrayList();
			for(int i=0;i<super.getEditedClassList().size();i++){
				try {
					// each entry is "className,datePattern"
					String[] edits =StringUtils.commaDelimitedListToStringArray((String) super.getEditedClassList().get(i));
					// Example: "java.util.Date, yyyy-MM-dd" splits into "java.util.Date" and "
					// yyyy-MM-dd", and trimming gives the class name and pattern.
					Class c = ClassHelper. forName(edits[0].trim());
					// Each entry must contain a comma so edits[1] exists; an invalid pattern makes
					// SimpleDateFormat throw IllegalArgumentException.
					DateFormat df = new SimpleDateFormat(edits[1].trim());
					result.add(new SimplePropertyEditorItem(c, new CustomDateEditorRegister(df) ));
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			cacheManagedClassList = result;
		}
		
		return result;
	}

	

	/**
	 * One register per configured entry, holding that entry's parsed format as a template.
	 */
	public final class CustomDateEditorRegister implements IPropertyEditorRegister {
		private final DateFormat dateFormat;

		private CustomDateEditorRegister(DateFormat dateFormat) {
			this.dateFormat = dateFormat;
		}

		public void registerPropertyEditor(Object request, PropertyEditorRegistry binder, Class editedClass) {
			// Exact match only; subclasses of DateTimeDefine get the plain date editor. Each editor
			// gets its own copy of the format, which is not thread-safe.
			if (editedClass.equals(DateTimeDefine.class)) {
				binder.registerCustomEditor(editedClass, new CustomDateTimeEditor((DateFormat) dateFormat.clone(), true));
			} else {
				binder.registerCustomEditor(editedClass, new CustomDateEditor((DateFormat) dateFormat.clone(), true));
			}
		}
	}
}
