/*
 * Renders Velocity templates to any Writer outside the normal view flow, using the engine from a
 * statically held configurer and the same helpers views receive. The instance setters write static
 * fields, so a container-created instance configures all static calls. setVelocityConfig must run
 * before any render.
 */
package org.ralnovan.web.view.velocity;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.springframework.web.servlet.support.RequestContext;
import org.springframework.web.servlet.view.velocity.VelocityConfigurer;
import org.springframework.web.servlet.view.velocity.VelocityView;
import org.ralnovan.web.view.RalnovanViewHelper;

public class VelocityHelper {
	private static VelocityConfigurer velocityConfig = null;

	/**
	 * Template encoding for all renders, GBK until setEncoding is called.
	 */
	private static String encoding="GBK";

	public static void renderTemplate(HttpServletRequest request, Map model,
			String templateName, Writer writer) {
		VelocityEngine ve = velocityConfig.getVelocityEngine();
		// A copy, so the added helpers do not change the caller's map.
		Map m = new HashMap();
		if (model != null)
			m.putAll(model);
		exposeHelpers(request, m);
		Context context = new VelocityContext(m);

		try {

			ve.mergeTemplate(templateName, encoding, context, writer);
		} catch (Exception e) {
			// Checked Velocity failures are rethrown unchecked with the cause kept.
			throw new RuntimeException(e);
		}
	}

	static protected void exposeHelpers(HttpServletRequest request, Map model) {
		if(request!=null)
			model.put(VelocityView.SPRING_MACRO_REQUEST_CONTEXT_ATTRIBUTE,new RequestContext(request, model));
		RalnovanViewHelper.getInstance().exposeHelpers(model, request);
	}

	public static void renderTemplate(Map model, String templateName,
			Writer writer) {
		VelocityEngine ve = velocityConfig.getVelocityEngine();
		Map m = new HashMap();
		if (model != null)
			m.putAll(model);
		// With a null request no RequestContext or currentUser is added, but the helpers and
		// dicData still are.
		exposeHelpers(null, m);
		Context context = new VelocityContext(m,null);

		try {
			ve.mergeTemplate(templateName,encoding, context, writer);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setEncoding(String encoding) {
		// Static, so it affects every render, not just this instance.
		VelocityHelper.encoding = encoding;
	}

	public void setVelocityConfig(VelocityConfigurer velocityConfig) {
		VelocityHelper.velocityConfig = velocityConfig;
	}
}
