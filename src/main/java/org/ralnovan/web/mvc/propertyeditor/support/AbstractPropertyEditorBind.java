/*
 * Routes binder setup through one statically registered implementation, so static callers reach
 * whichever subclass instance last called setPropertyEditorBind.
 */
package org.ralnovan.web.mvc.propertyeditor.support;

import org.springframework.beans.PropertyEditorRegistry;

public abstract class AbstractPropertyEditorBind{
	protected abstract void doInitBinder(Object request,PropertyEditorRegistry binder);
	
	private static AbstractPropertyEditorBind propertyEditorBind=null;
	
	protected static void setPropertyEditorBind(
			AbstractPropertyEditorBind propertyEditorBind) {
		AbstractPropertyEditorBind.propertyEditorBind = propertyEditorBind;
	}

	/**
	 * An implementation must already be registered, because the call goes straight to the stored
	 * instance.
	 */
	public static void initBinder(Object request,PropertyEditorRegistry binder){
		propertyEditorBind.doInitBinder(request, binder);
	}

	
}
