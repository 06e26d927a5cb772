/*
 * Drives the export controller with a fixed builder and reads the produced workbook back with jxl
 * to check where each node lands. The builder supplies a title, a page head, four header cells and
 * three content rows. It also records the command it was handed. This lets the tests see whether
 * the controller bound a fresh RalnovanCommand or reused the one cached under the request's token.
 */
package org.ralnovan.excel;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jxl.CellType;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.ralnovan.excel.exporter.command.ExcelComponent;
import org.ralnovan.excel.exporter.command.ExcelNode;
import org.ralnovan.excel.exporter.command.MergeRange;
import org.ralnovan.excel.exporter.controller.ExcelExportController;
import org.ralnovan.excel.exporter.service.support.SimpleExcelBuilder;
import org.ralnovan.web.filter.AuthenticationFilter;
import org.ralnovan.web.mvc.RalnovanCommand;
import org.ralnovan.web.mvc.RalnovanCommandHelper;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ExcelExportTest {

	static class Builder extends SimpleExcelBuilder {
		Object command;

		protected ExcelNode getTitle(Object command) {
			// The test expects this merge to end at column 3, row 0, so the title spans the four
			// header columns.
			return new ExcelNode("Report", new MergeRange(3, 0));
		}

		protected String getFileName(Object command) {
			return "report";
		}

		protected Map getAssistantDataMap(Object command) {
			// "By" spans two columns, so "me" is expected at column 2 of row 1, the row right
			// after the title; the headers follow on row 2.
			return Collections.singletonMap(ExcelComponent.PAGEHEAD, Arrays.asList(new ExcelNode("By", new MergeRange(1, 0)), new ExcelNode("me")));
		}

		protected List getHeaderList(Object command) {
			return Arrays.asList(new ExcelNode("Name"), new ExcelNode("Amount"), new ExcelNode("Zero"), new ExcelNode("Note"));
		}

		protected List getContentList(Object command) {
			this.command = command;
			// Only the position is set, with no span. The node it places carries non-numeric text
			// under a number type, and the test expects that cell to come out as a label reading
			// n/a at column 0, row 5.
			MergeRange placedOnly = new MergeRange();
			placedOnly.setCol(0);
			placedOnly.setRow(5);
			// Content rows land from row 3 on. A number 0 is expected as an empty label rather
			// than a number cell, and "wide" spans columns 0 to 2, so "after" falls in column 3.
			return Arrays.asList(
					Arrays.asList(new ExcelNode("a"), ExcelNode.createNumberNode(1234.5, null), ExcelNode.createNumberNode(0, null), new ExcelNode("x")),
					Arrays.asList(new ExcelNode("wide", new MergeRange(2, 0)), new ExcelNode("after")),
					Arrays.asList(new ExcelNode("n/a", ExcelNode.CELL_NUMBER, placedOnly), new ExcelNode("next")));
		}
	}

	private Builder builder = new Builder();

	private MockHttpServletResponse export(MockHttpServletRequest request) throws Exception {
		ExcelExportController controller = new ExcelExportController();
		controller.setCommandClass(RalnovanCommand.class);
		controller.setExcelBuilder(builder);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// A null view means the controller wrote the workbook to the response itself. The file
		// name gets .xls appended, and the sheet is named after the title text.
		assertNull(controller.handleRequest(request, response));
		return response;
	}

	@Test
	public void exportsAnXlsAttachmentWithTitleHeadsAndRows() throws Exception {
		MockHttpServletResponse response = export(new MockHttpServletRequest("GET", "/export.action"));
		assertEquals("attachment; filename=\"report.xls\"", response.getHeader("Content-Disposition"));
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet(0);
		assertEquals("Report", sheet.getName());
		assertEquals("Report", sheet.getCell(0, 0).getContents());
		assertEquals("me", sheet.getCell(2, 1).getContents());
		assertEquals("Note", sheet.getCell(3, 2).getContents());
		assertEquals(CellType.NUMBER, sheet.getCell(1, 3).getType());
		assertEquals(1234.5, ((jxl.NumberCell) sheet.getCell(1, 3)).getValue(), 0);
		assertEquals(CellType.LABEL, sheet.getCell(2, 3).getType());
		assertEquals("", sheet.getCell(2, 3).getContents());
		assertEquals("after", sheet.getCell(3, 4).getContents());
		assertEquals(CellType.LABEL, sheet.getCell(0, 5).getType());
		assertEquals("n/a", sheet.getCell(0, 5).getContents());
		assertEquals("next", sheet.getCell(1, 5).getContents());
		Range title = sheet.getMergedCells()[0];
		assertEquals(3, title.getBottomRight().getColumn());
		assertEquals(0, title.getBottomRight().getRow());
		assertEquals(RalnovanCommand.class, builder.command.getClass());
	}

	@Test
	public void theCommandCachedUnderTheTokenIsExported() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/export.action");
		RalnovanCommand cached = new RalnovanCommand();
		// The cached command's token is put on the request, and the session is marked with a user.
		// The controller is expected to export that very object, not a fresh one, and to fill in
		// the marked user.
		RalnovanCommandHelper.cacheRalnovanCommand(request, cached);
		AuthenticationFilter.doAuthentication(request, "alice");
		request.setParameter("token", cached.getToken().toString());
		export(request);
		assertSame(cached, builder.command);
		assertEquals("alice", cached.getCurrentUser());
	}
}
