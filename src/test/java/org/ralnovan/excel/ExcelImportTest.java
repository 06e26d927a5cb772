/*
 * Tests the Excel import path: the upload controller with a title-bound reader and a recording
 * service, and the jxl readers that bind columns by header text, by index or across two sheets. It
 * also covers the POI readers for xls and xlsx and the cell-to-text rules. Workbooks are built in
 * memory with two header rows above the data and read back into Line beans. A failure is expected
 * as a null list plus an errorMessage entry naming the 1-based row and 0-based column of each bad
 * cell.
 */
package org.ralnovan.excel;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.ralnovan.beans.utils.DateHelper;
import org.ralnovan.excel.importer.controller.ExcelImportController;
import org.ralnovan.excel.importer.service.IExcelImportService;
import org.ralnovan.excel.importer.service.support.MultiSheetExcelDataImporter;
import org.ralnovan.excel.importer.service.support.POIImporter;
import org.ralnovan.excel.importer.service.support.SimpleExcelDataImporter;
import org.ralnovan.excel.importer.service.support.SimpleExcelIndexImporter;
import org.ralnovan.excel.importer.utils.ExcelUtils;
import org.ralnovan.msoffice.support.POIExcelImporter;
import org.ralnovan.testsupport.Concurrently;
import org.ralnovan.web.view.GBRedirectView;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

public class ExcelImportTest {

	/**
	 * The bean each data row binds to. rowNo is filled by the multi-sheet reader through
	 * setRowFieldName, with the 1-based sheet row.
	 */
	public static class Line {
		private String name;
		private BigDecimal amount;
		private Date created;
		private Integer rowNo;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal amount) { this.amount = amount; }
		public Date getCreated() { return created; }
		public void setCreated(Date created) { this.created = created; }
		public Integer getRowNo() { return rowNo; }
		public void setRowNo(Integer rowNo) { this.rowNo = rowNo; }
	}

	/** Title on row 0; "Name" merged over rows 0-1, "Amount" over columns 1-2, a line break in "Cre\nated", an unknown head; then the rows. */
	static byte[] xls(Object[]... rows) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WritableWorkbook wb = jxl.Workbook.createWorkbook(out);
		WritableSheet s = wb.createSheet("data", 0);
		s.addCell(new Label(0, 0, "Name"));
		s.mergeCells(0, 0, 0, 1);
		s.addCell(new Label(1, 1, "Amount"));
		s.mergeCells(1, 1, 2, 1);
		s.addCell(new Label(3, 1, "Cre\nated"));
		s.addCell(new Label(4, 1, "Unknown"));
		WritableCellFormat dateFormat = new WritableCellFormat(new DateFormat("yyyy-MM-dd"));
		// Data row r goes to sheet row r + 2, below the two header rows. Each value picks its cell
		// type by class, and anything that is neither a Date nor a Number is cast to String.
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length; c++) {
				Object v = rows[r][c];
				s.addCell(v instanceof Date ? new DateTime(c, r + 2, (Date) v, dateFormat) : v instanceof Number
						? new jxl.write.Number(c, r + 2, ((Number) v).doubleValue()) : new Label(c, r + 2, (String) v));
			}
		// The second sheet holds only an Amount head on row 1 and the value 7 on row 3. The
		// multi-sheet reader pairs that value with the second data row of the first sheet.
		WritableSheet second = wb.createSheet("more", 1);
		second.addCell(new Label(0, 1, "Amount"));
		second.addCell(new jxl.write.Number(0, 3, 7));
		wb.write();
		wb.close();
		return out.toByteArray();
	}

	/**
	 * Returns midnight of the day in the default time zone, so it compares equal to dates read
	 * back from date cells.
	 */
	static Date day(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}

	/**
	 * Maps header text to a Line property. "Unknown" maps to a property Line lacks, and the tests
	 * expect that column to be skipped without an error. "Created" must match the head
	 * "Cre\nated", so the line break is expected to be dropped before the lookup.
	 */
	private static final Map FIELDS = new HashMap();
	static {
		FIELDS.put("Name", "name");
		FIELDS.put("Amount", "amount");
		FIELDS.put("Created", "created");
		FIELDS.put("Unknown", "nothing");
	}

	private SimpleExcelDataImporter titleImporter() {
		SimpleExcelDataImporter importer = new SimpleExcelDataImporter();
		importer.setCommandClass(Line.class);
		importer.setFieldMap(FIELDS);
		return importer;
	}

	/**
	 * Records the list it is given and puts a count message in the model, which the controller is
	 * expected to carry into the redirect.
	 */
	static class Service implements IExcelImportService {
		List saved;
		public void saveExcelImportData(HttpServletRequest request, Object command, List dataList, Map model) {
			saved = dataList;
			model.put(messageModelName, "导入" + dataList.size() + "条");
		}
	}

	private Service service = new Service();

	/**
	 * Builds a fresh controller on each call. A null file means a plain GET that shows the form;
	 * otherwise the request is a multipart POST with the bytes as uploadFile. Token 12 rides on
	 * every request, so the tests can see it reach the form model or the redirect.
	 */
	private ModelAndView upload(byte[] file) throws Exception {
		ExcelImportController controller = new ExcelImportController();
		controller.setCommandClass(org.ralnovan.excel.importer.command.ExcelImportInfo.class);
		controller.setFormView("importForm");
		controller.setSuccessView("done.action");
		controller.setExcelImportHelper(titleImporter());
		controller.setExcelImportService(service);
		controller.setCustomModel(new HashMap(java.util.Collections.singletonMap("k", "v")));
		MockHttpServletRequest request;
		if (file == null) {
			request = new MockHttpServletRequest("GET", "/import.action");
		} else {
			request = new MockMultipartHttpServletRequest();
			request.setMethod("POST");
			((MockMultipartHttpServletRequest) request).addFile(new MockMultipartFile("uploadFile", "a.xls", null, file));
		}
		request.setParameter("token", "12");
		return controller.handleRequest(request, new MockHttpServletResponse());
	}

	@Test
	public void goodUploadIsSavedAndRedirectedWithTheMessageInGbk() throws Exception {
		// Amount is merged over columns 1 and 2, and the tests expect its value to be read from
		// column 2. Column 1 is left empty, and 1.5 and the date fill columns 2 and 3.
		ModelAndView mv = upload(xls(new Object[] { "a", "", 1.5, day("2024-03-05") }));
		assertEquals(1, service.saved.size());
		assertEquals("a", ((Line) service.saved.get(0)).getName());
		GBRedirectView view = (GBRedirectView) mv.getView();
		assertEquals("done.action", view.getUrl());
		assertEquals("v", mv.getModel().get("k"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		view.render(mv.getModel(), new MockHttpServletRequest(), response);
		// The message is URL-encoded in GBK, so the check encodes the same text the same way.
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().contains("message=" + URLEncoder.encode("导入1条", "GBK")));
		assertTrue(response.getRedirectedUrl().contains("token=12"));
	}

	@Test
	public void badCellOrBadFileGoesBackToTheForm() throws Exception {
		// The workbook is far longer than 20 bytes and the plain text is shorter, which picks the
		// expected message. The bad cell "x" sits at row index 2, column 2, and is reported as row
		// 3, column 【2】.
		for (byte[] file : new byte[][] { xls(new Object[] { "a", "", "x", day("2024-03-05") }), "not a workbook".getBytes() }) {
			ModelAndView mv = upload(file);
			assertEquals("importForm", mv.getViewName());
			assertTrue(mv.getModel().get("errorMessage").toString().contains(file.length > 20 ? "第3行第【2】列" : "无效的Excel文件"));
			assertEquals("done.action", mv.getModel().get("nextUrl"));
		}
		// Neither failure may reach the service.
		assertNull(service.saved);
		ModelAndView form = upload(null);
		assertEquals("importForm", form.getViewName());
		assertEquals("12", form.getModel().get("token"));
		assertEquals("done.action", form.getModel().get("nextUrl"));
	}

	@Test
	public void jxlReadersBindByTitleByIndexAndOverSheets() throws Exception {
		Map model = new HashMap();
		// Row index 2 has text "y" under Amount, and row index 3 has date text instead of a date
		// cell under Created. Both are reported and the list is null; the extra "ignored" cell
		// under Unknown adds no error.
		List lines = titleImporter().getCommandList(new ByteArrayInputStream(xls(
				new Object[] { "a", "", "y", day("2024-03-05"), "ignored" }, new Object[] { "b", "", 2, "2024-03-06" })), model);
		assertNull(lines);
		assertEquals("Excel文件中有以下问题，请检查修改：\n        工作表的第3行第【2】列填写的数据不符合要求！\n"
				+ "        工作表的第4行第【3】列填写的数据不符合要求！\n", model.get("errorMessage"));

		// A short second row leaves its other fields unset without an error, and on success the
		// model stays empty.
		lines = titleImporter().getCommandList(new ByteArrayInputStream(xls(new Object[] { "a", "", 1.5, day("2024-03-05") }, new Object[] { "b" })), model = new HashMap());
		Line a = (Line) lines.get(0);
		assertEquals(new BigDecimal("1.5"), a.getAmount());
		assertEquals(day("2024-03-05"), a.getCreated());
		assertEquals("b", ((Line) lines.get(1)).getName());
		assertTrue(model.isEmpty());

		// Keys are 0-based column indexes written as strings. The first line is expected to be
		// "a", so the two header rows do not become lines, and the number 4 binds with scale 0.
		SimpleExcelIndexImporter byIndex = new SimpleExcelIndexImporter();
		byIndex.setCommandClass(Line.class);
		Map columns = new HashMap();
		columns.put("0", "name");
		columns.put("2", "amount");
		byIndex.setFieldMap(columns);
		a = (Line) byIndex.getCommandList(new ByteArrayInputStream(xls(new Object[] { "a", "", 4 })), model).get(0);
		assertEquals("a", a.getName());
		assertEquals(new BigDecimal(4), a.getAmount());

		// Sheet one binds Unknown to name and sheet two binds Amount to amount, both with heads on
		// row 1. Rows pair up by sheet row, so the 7 on row 3 of sheet two lands on "b", whose
		// rowNo is 4.
		MultiSheetExcelDataImporter sheets = new MultiSheetExcelDataImporter();
		sheets.setCommandClass(Line.class);
		sheets.setTableHeaderIndex(1);
		sheets.setFieldMap1(java.util.Collections.singletonMap("Unknown", "name"));
		sheets.setFieldMap2(java.util.Collections.singletonMap("Amount", "amount"));
		sheets.setRowFieldName("rowNo");
		lines = sheets.getCommandList(new ByteArrayInputStream(xls(new Object[] { "", "", "", "", "a" }, new Object[] { "", "", "", "", "b" })), model);
		assertEquals(2, lines.size());
		Line b = (Line) lines.get(1);
		assertEquals("b", b.getName());
		assertEquals(new BigDecimal(7), b.getAmount());
		assertEquals(Integer.valueOf(4), b.getRowNo());
	}

	/**
	 * Builds the same layout in either POI format: a Name head on row 1, then one data row holding
	 * text, 12.4, and a day. The day's cell is given a date format so that readers treat its
	 * number as a date.
	 */
	private static byte[] poi(org.apache.poi.ss.usermodel.Workbook wb) throws Exception {
		org.apache.poi.ss.usermodel.Sheet s = wb.createSheet();
		s.createRow(1).createCell(0).setCellValue("Name");
		Row row = s.createRow(2);
		row.createCell(0).setCellValue("a");
		row.createCell(1).setCellValue(12.4);
		org.apache.poi.ss.usermodel.Cell date = row.createCell(2);
		date.setCellValue(day("2024-03-05"));
		date.setCellStyle(wb.createCellStyle());
		date.getCellStyle().setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	@Test
	public void poiReadersTakeXlsxXlsAndFormulasAndReportBadCellsAndOtherFiles() throws Exception {
		Map columns = new HashMap();
		columns.put("0", "name");
		columns.put("1", "amount");
		columns.put("2", "created");
		POIImporter importer = new POIImporter();
		POIExcelImporter msoffice = new POIExcelImporter();
		importer.setCommandClass(Line.class);
		importer.setFieldMap(columns);
		msoffice.setCommandClass(Line.class);
		msoffice.setFieldMap(columns);
		// Both readers read both formats. 12.4 is expected to bind as 12 with scale 0, which
		// matters because BigDecimal equality also compares scale.
		for (byte[] file : new byte[][] { poi(new XSSFWorkbook()), poi(new HSSFWorkbook()) }) {
			Map model = new HashMap();
			for (List lines : new List[] { importer.getCommandList(new ByteArrayInputStream(file), model), msoffice.getCommandList(new ByteArrayInputStream(file), model) }) {
				Line a = (Line) lines.get(0);
				assertEquals("a", a.getName());
				assertEquals(new BigDecimal(12), a.getAmount());
				assertEquals(day("2024-03-05"), a.getCreated());
			}
			assertTrue(model.isEmpty());
		}
		Map model = new HashMap();
		// Text that is not a workbook is expected to set the common error prefix instead of
		// throwing.
		importer.getCommandList(new ByteArrayInputStream("plain text".getBytes()), model);
		assertTrue(model.get("errorMessage").toString().startsWith("Excel文件中有以下问题"));
		msoffice.getCommandList(new ByteArrayInputStream("plain text".getBytes()), model = new HashMap());
		assertTrue(model.get("errorMessage").toString().startsWith("Excel文件中有以下问题"));

		String message = "Excel文件中有以下问题，请检查修改：\n        工作表的第4行第【1】列填写的数据不符合要求！\n";
		for (org.apache.poi.ss.usermodel.Workbook wb : new org.apache.poi.ss.usermodel.Workbook[] { new XSSFWorkbook(), new HSSFWorkbook() }) {
			org.apache.poi.ss.usermodel.Sheet s = wb.createSheet();
			s.createRow(2).createCell(0).setCellValue("a");
			s.getRow(2).createCell(1).setCellFormula("10+2");
			s.createRow(3).createCell(0).setCellValue("b");
			s.getRow(3).createCell(1).setCellErrorValue(FormulaError.DIV0.getCode());
			// Evaluation stores 12 as the cached formula result, which getContent is expected to
			// return. The DIV0 error cell at row index 3, column 1 yields the one-line message
			// above.
			wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wb.write(out);
			assertNull(importer.getCommandList(new ByteArrayInputStream(out.toByteArray()), model = new HashMap()));
			assertEquals(message, model.get("errorMessage"));
			assertNull(msoffice.getCommandList(new ByteArrayInputStream(out.toByteArray()), model = new HashMap()));
			assertEquals(message, model.get("errorMessage"));
			assertEquals("12", importer.getContent(s.getRow(2).getCell(1)));
			assertEquals("12", msoffice.getContent(s.getRow(2).getCell(1)));
		}

		// Reloading from bytes gives two date cells that share one style. The concurrent check
		// compares each getContent result with its single-thread value.
		org.apache.poi.ss.usermodel.Sheet s = new HSSFWorkbook(new ByteArrayInputStream(poi(new HSSFWorkbook()))).getSheetAt(0);
		final org.apache.poi.ss.usermodel.Cell day = s.getRow(2).getCell(2);
		final org.apache.poi.ss.usermodel.Cell other = s.getRow(2).createCell(3);
		other.setCellValue(day("2023-12-31"));
		other.setCellStyle(day.getCellStyle());
		Concurrently.assertSameResults(() -> importer.getContent(day), () -> importer.getContent(other),
				() -> msoffice.getContent(day), () -> msoffice.getContent(other));
	}

	@Test
	public void cellContentsByType() throws Exception {
		jxl.Sheet s = jxl.Workbook.getWorkbook(new ByteArrayInputStream(xls(new Object[] { "label", 12.0, 0.1234567, day("2024-03-05") }))).getSheet(0);
		assertEquals("label", ExcelUtils.readCellContents(s.getCell(0, 2)));
		// Whole numbers lose the .0, fractions are rounded to six places, and dates come out in
		// the same pattern as DateHelper.formatTime.
		assertEquals("12", ExcelUtils.readCellContents(s.getCell(1, 2)));
		assertEquals("0.123457", ExcelUtils.readCellContents(s.getCell(2, 2)));
		assertEquals("2024-03-05 00:00:00", ExcelUtils.readCellContents(s.getCell(3, 2)));
		assertEquals(DateHelper.formatTime(day("2024-03-05")), ExcelUtils.readCellContents(s.getCell(3, 2)));
	}
}
