/*
 * Resolves only view names prefixed with download:, stripping the prefix before normal Velocity
 * view creation.
 */
package org.ralnovan.web.view.velocity;

import java.util.Locale;

import org.springframework.core.Ordered;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.velocity.VelocityViewResolver;

/**
 * 用于导出数据并设置下载文件名的ViewResolver
 * 
 * 
 * 
 */
public class DownloadVelocityViewResolver extends VelocityViewResolver implements Ordered{
	/**
	 * Defaults to 0 when never set.
	 */
	private int order;
	public static final String DOWNLOAD_PREFIX="download:";
	
	@Override
	protected View createView(String viewName, Locale locale) throws Exception {
		if(viewName.startsWith(DOWNLOAD_PREFIX)){
			return super.createView(viewName.substring(DOWNLOAD_PREFIX.length()),
					locale);
		}else{
			// Null lets the next resolver in order handle names that lack the prefix.
			return null;
		}
	}

	public int getOrder() {
		return this.order;
	}

	/**
	 * default order == 0
	 * @param order
	 */
	public void setOrder(int order) {
		this.order=order;
	}

}
