/*
 * Template for simple exports: makeExcel builds an ExcelComponent from the hooks (title, default
 * empty; file name, default today's date from DateHelper; plus the header and content lists
 * subclasses must supply), adds any assistant lists, and passes it to buildExcel.
 */
package org.ralnovan.excel.exporter.service.support;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.ralnovan.beans.utils.DateHelper;
import org.ralnovan.excel.exporter.command.ExcelComponent;
import org.ralnovan.excel.exporter.command.ExcelNode;
import org.ralnovan.excel.exporter.service.IExcelBuilder;

public abstract class SimpleExcelBuilder extends AbstractExcelBuilder implements IExcelBuilder {

	public void makeExcel(HttpServletResponse response, Object command)
		throws Exception {
		ExcelComponent excelComponent = new ExcelComponent(getTitle(command),
			getFileName(command),getHeaderList(command),getContentList(command));
		Map assistantMap = getAssistantDataMap(command);
		if (assistantMap != null) {
			// Keys must be Strings and values Lists; each becomes an assistant section under its
			// key, and buildExcelContent reads only the PAGEHEAD one.
			for (Iterator it = assistantMap.keySet().iterator();it.hasNext();) {
				String keyName = (String)it.next();
				excelComponent.setAssistantContent((List)assistantMap.get(keyName),keyName);
			}
		}
		buildExcel(response,excelComponent,command);
	}

	protected ExcelNode getTitle(Object command) {
		return new ExcelNode("");
	}

	protected String getFileName(Object command) {
		return DateHelper.formatDate(new Date());
	}

	@SuppressWarnings("unchecked")
	protected abstract List getHeaderList(Object command);

	@SuppressWarnings("unchecked")
	protected abstract List getContentList(Object command);

	@SuppressWarnings("unchecked")
	protected Map getAssistantDataMap(Object command) {
		// Null by default, so no page-head rows are written.
		return null;
	}

}
