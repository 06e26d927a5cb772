/*
 * Redirects with model values appended to the URL, encoded in GBK rather than the base view's
 * default.
 */
package org.ralnovan.web.view;

import org.springframework.web.servlet.view.RedirectView;

/**
 * 重定向视图，模型参数按GBK编码到URL中.
 */
public class GBRedirectView extends RedirectView {

	public GBRedirectView(String url) {
		super(url);
		setEncodingScheme("GBK");
	}
}
