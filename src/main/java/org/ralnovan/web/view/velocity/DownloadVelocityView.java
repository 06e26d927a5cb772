/*
 * Renders a Velocity template as a file download. Before the template is merged it sets the
 * content type and an attachment file name taken from the model.
 */
package org.ralnovan.web.view.velocity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 可以设置下载文件名的VELOCITY视图组件
 * 
 * 
 * 
 */
public class DownloadVelocityView extends RalnovanVelocityView{
	/**
	 * 数据模型中的下载的文件名变量
	 */
	public static final String FILENAME_IDENTIFIER = "FILENAME";
	
	protected void doBeforRender(Map model, HttpServletRequest request,
			HttpServletResponse response) throws UnsupportedEncodingException {
		String	fileName=(String)model.get(FILENAME_IDENTIFIER);
		// A missing or empty FILENAME falls back to noname, while a name of only whitespace trims
		// to empty.
		if (fileName == null||fileName.length()==0) {
			fileName = "noname";
		}
		fileName = fileName.trim();
		
		response.setContentType("application/x-msdownload;");

		
		// The name is encoded as GBK bytes and each byte is wrapped as one ISO-8859-1 character,
		// so the header carries the raw GBK bytes.
		response.setHeader("Content-Disposition", 
				new StringBuffer("attachment; filename=\"")
				.append(new String(
						fileName.getBytes("GBK"), "ISO-8859-1"))
				.append("\"")
				.toString());
	}

	@Override
	protected void renderMergedTemplateModel(Map model,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Headers must be set before the template writes to the response body.
		doBeforRender(model, request, response);
		super.renderMergedTemplateModel(model, request, response);
	}
	
}
