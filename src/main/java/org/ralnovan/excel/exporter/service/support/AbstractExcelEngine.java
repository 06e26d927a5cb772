/*
 * Holds one JXL workbook tied to the response output stream. Calls must run initial, then
 * createSheet, then writeWorkBook, since only initial sets the workbook, and writeWorkBook sets
 * the download headers before writing and closing it. The workbook lives in an instance field, so
 * one instance serves one export at a time.
 */
package org.ralnovan.excel.exporter.service.support;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

@Deprecated
public class AbstractExcelEngine {

	private WritableWorkbook workbook;
	private WorkbookSettings ws;

	protected void initial(HttpServletResponse response) throws IOException {
		ws = new WorkbookSettings();
		ws.setLocale(new Locale("zh"));
		workbook = Workbook.createWorkbook(response.getOutputStream(),ws);
	}

	protected WritableSheet createSheet(String sheetTitle) {
		// Each sheet is appended after the existing ones; a null or empty title becomes a single
		// space.
		return workbook.createSheet(sheetTitle == null || sheetTitle.length() == 0 ? " " : sheetTitle,workbook.getNumberOfSheets());
	}

	protected void writeWorkBook(HttpServletResponse response, String fileName) throws IOException {
		String tmpfileName = fileName == null || fileName.length() == 0 ? "新建Excel文档" : fileName;
		try {
			response.setContentType("application/x-msdownload;");
			response.setHeader("Content-Disposition",new StringBuffer("attachment; filename=\"")
				.append(new String(tmpfileName.getBytes("GBK"),"ISO-8859-1")).append(".xls\"").toString());
		} finally {
			closeWorkBook();
		}
	}

	private void closeWorkBook() throws IOException {
		workbook.write();
		try {
			workbook.close();
		}catch (Exception ex) {
			// A close failure is rethrown as an IOException carrying only the message.
			throw new IOException(ex.getMessage());
		}
	}

}
