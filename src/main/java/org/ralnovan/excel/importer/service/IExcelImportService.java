/*
 * Contract for saving imported rows; implementations may write messages into the model passed in.
 */
package org.ralnovan.excel.importer.service;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

@Deprecated
public interface IExcelImportService {
	public static final String messageModelName="message";
	public void saveExcelImportData(HttpServletRequest request,Object command,List dataList,Map model);
}
