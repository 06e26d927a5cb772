/*
 * Velocity view that keeps a content type already present on the response. It fills the model with
 * helpers from a viewHelper bean if the context defines one, and otherwise from the default
 * RalnovanViewHelper.
 */
package org.ralnovan.web.view.velocity;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.velocity.VelocityView;
import org.ralnovan.web.view.RalnovanViewHelper;

public class RalnovanVelocityView extends VelocityView {

	@Override
	protected void renderMergedTemplateModel(Map model,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		String nowType=response.getContentType();
		// When the response already has a type, the view's own type is swapped for it during
		// rendering. It is restored in finally, even if rendering throws.
		if(nowType!=null&&nowType.length()>0){
			nowType=getContentType();
			try{
				setContentType(response.getContentType());
				super.renderMergedTemplateModel(model, request, response);
			}finally{
				setContentType(nowType);
			}
		}else{
			super.renderMergedTemplateModel(model, request, response);
		}
	}

	@Override
	protected void exposeHelpers(Map model, HttpServletRequest request)
			throws Exception {
		super.exposeHelpers(model, request);
		// A bean named viewHelper lets a RalnovanViewHelper subclass replace the default instance.
		RalnovanViewHelper instance=super.getApplicationContext().containsBean("viewHelper")?super.getApplicationContext().getBean("viewHelper", RalnovanViewHelper.class):null;
		if(instance!=null)
			instance.exposeHelpers(model, request);
		else
			RalnovanViewHelper.getInstance().exposeHelpers(model, request);
	}

}
