/*
 * Contract for writing a spreadsheet built from a command into a response.
 */
package org.ralnovan.excel.exporter.service;

import javax.servlet.http.HttpServletResponse;

@Deprecated
public interface IExcelBuilder {

	public void makeExcel(HttpServletResponse response,Object command)throws Exception;

}
