/*
 * Lays out an ExcelComponent on one JXL sheet: the title in row 0, optional page-head rows, the
 * table-head row, then the rows of each content entry, merging cells as each node's MergeRange
 * asks. buildExcel rebuilds the cell formats, opens the workbook on the response stream through
 * the engine, fills the sheet, lets subclasses adjust it through setSheetFormat, and always writes
 * the workbook out. Row placement is threaded through createRow, which returns the next free row
 * after allowing for the tallest vertical merge in the row it just wrote.
 */
package org.ralnovan.excel.exporter.service.support;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import org.springframework.beans.BeanUtils;
import org.ralnovan.beans.utils.NumberHelper;
import org.ralnovan.excel.exporter.command.ExcelComponent;
import org.ralnovan.excel.exporter.command.ExcelNode;
import org.ralnovan.excel.exporter.command.MergeRange;

@Deprecated
public abstract class AbstractExcelBuilder extends AbstractExcelEngine{

	private WritableCellFormat defineCellFormatString;//定义EXCEL内容字符串格式

	private WritableCellFormat defineCellFormatNumber;//定义EXCEL内容数字格式

	private WritableCellFormat defineTitleFormat;//定义Excel Title格式

	private WritableCellFormat defineTableHeadFormat;//定义表头格式

	/**
	 * Runs at the start of every buildExcel, so formats put in through the setters beforehand are
	 * replaced by these defaults.
	 */
	protected void initBuilder() throws IOException, WriteException {
		defineCellFormatString = new WritableCellFormat(new WritableFont(WritableFont.TIMES,12));
		defineCellFormatString.setAlignment(Alignment.CENTRE);
		defineCellFormatString.setVerticalAlignment(VerticalAlignment.CENTRE);
		defineCellFormatString.setBorder(Border.ALL,BorderLineStyle.THIN);
		defineCellFormatString.setWrap(true);

		defineCellFormatNumber = new WritableCellFormat(new WritableFont(WritableFont.TIMES,12),new NumberFormat("#,##0.00"));
		defineCellFormatNumber.setVerticalAlignment(VerticalAlignment.CENTRE);
		defineCellFormatNumber.setBorder(Border.ALL,BorderLineStyle.THIN);

		defineTableHeadFormat = new WritableCellFormat(new WritableFont(WritableFont.TIMES,12));
		defineTableHeadFormat.setAlignment(Alignment.CENTRE);
		defineTableHeadFormat.setBorder( Border.ALL,BorderLineStyle.THIN);
		defineTableHeadFormat.setWrap(true);
		defineTableHeadFormat.setVerticalAlignment(VerticalAlignment.CENTRE);

		defineTitleFormat = new WritableCellFormat(new WritableFont(WritableFont.TIMES,14,WritableFont.BOLD));
		defineTitleFormat.setAlignment(Alignment.CENTRE);
		defineTitleFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
		defineTitleFormat.setBorder(Border.ALL,BorderLineStyle.THIN);
		defineTitleFormat.setWrap(true);
	}

	protected void buildExcel(HttpServletResponse response, ExcelComponent excelComponent,Object command) throws Exception {
		// Must come first: createRow gives defineTableHeadFormat to every node that has no format
		// of its own.
		initBuilder();
		// Creates the workbook that createSheet and writeWorkBook use, so it has to precede both.
		super.initial(response);
		WritableSheet ws = super.createSheet(excelComponent.getTitle().getCellContent());
		try {
			buildExcelContent(ws,excelComponent);
			setSheetFormat(ws);
		} finally {
			// In a finally block so the download headers are set and the workbook is written and
			// closed even when filling the sheet fails.
			super.writeWorkBook(response,excelComponent.getFileName());
		}
	}

	/**
	 * Hook called after all content is written; it does nothing by default.
	 */
	protected void setSheetFormat(WritableSheet ws) {}

	@SuppressWarnings("unchecked")
	protected void buildExcelContent(WritableSheet sheet,ExcelComponent excelComponent) throws Exception{
		// Holds the index of the next free row and is advanced by each createRow call.
		int startLine = 0;
		List tmpContentList = new ArrayList();

		List contentList = excelComponent.getContentList();
		List tableHeadList = excelComponent.getTableHeadList();
		List pageHeadList = excelComponent.getAssistantContent(ExcelComponent.PAGEHEAD);

		//Excel Title 占第一行，固定写在该行
		WritableCell label = new Label(0,0,excelComponent.getTitle().toString(),defineTitleFormat);
		// The title merge starts at (0,0); with no merge range the merge covers only that one
		// cell.
		sheetMerge(sheet,excelComponent.getTitle().getMergeRange(),0,0);
		sheet.addCell(label);
		startLine ++;

		// Only the page head is optional; tableHeadList and contentList are used without null
		// checks.
		if (pageHeadList != null) {//Excel的头信息
			startLine = createRow(sheet,pageHeadList,startLine);
		}
		//Excel的表头信息
		startLine = createRow(sheet,tableHeadList,startLine);
		//Excel的内容
		for (int i = 0;i < contentList.size();i++) {
			tmpContentList = (List)contentList.get(i);
			startLine = createRow(sheet,tmpContentList,startLine);
		}
	}

	@SuppressWarnings("unchecked")
	private int createRow(WritableSheet sheet,List dataList,int startLine) throws Exception{
		return createRow(sheet, dataList, startLine, 0);
	}

	@SuppressWarnings("unchecked")
	private int createRow(WritableSheet sheet,List dataList,int startLine,int startCol) throws Exception{
		//maxMerge 用来标识排在同一行的合并单元格最大合并数
		int maxMerge = 0;

		for (int i=0;i<dataList.size();i++) {
			Object obj = dataList.get(i);
			if (obj instanceof ExcelNode) {
				ExcelNode excelNode = (ExcelNode) dataList.get(i);
				if (excelNode.getCellFormat() == null) {
					// Fills in the format on the node itself, so the node keeps it after this
					// call.
					excelNode.setCellFormat(defineTableHeadFormat);
				}
				WritableCell cell = createCell(startCol,startLine,excelNode);
				sheetMerge(sheet,excelNode.getMergeRange(),startCol,startLine);
				startCol ++;
				if (excelNode.getMergeRange() != null) {
					// Math.max keeps an unset span of -1 from moving the column back.
					startCol += Math.max(0, excelNode.getMergeRange().getMergeCol());

					//使同一行中多个单元影响其它单元
					if (excelNode.getMergeRange().getMergeRow() > maxMerge) {
						maxMerge = excelNode.getMergeRange().getMergeRow();
					}

				}
				sheet.addCell(cell);
			} else if (obj instanceof List) {
				List subList = (List)obj;
				int tmpRow = startLine;
				for (Iterator it = subList.iterator();it.hasNext();) {
					tmpRow = createRow(sheet,(List)it.next(),tmpRow,startCol);
				}

			}
		}
		return startLine + maxMerge + 1;
	}

	/**
	 * A merge range with a col or row other than -1 places the cell there instead of at the
	 * computed position, while createRow still advances its column count as usual.
	 */
	private WritableCell createCell(int col,int row,ExcelNode node) {
		if (node.getMergeRange() != null) {//手工指定节点开始行与开始列
			if (node.getMergeRange().getCol() != -1) col = node.getMergeRange().getCol();
			if (node.getMergeRange().getRow() != -1) row = node.getMergeRange().getRow();
		}
		if (ExcelNode.CELL_NUMBER.equals(node.getCellType())) {
			Double n = null;
			
			try {
				// Tries the shared DecimalFormat first, on a clone because java.text.NumberFormat
				// is not thread-safe, and falls back to Double.parseDouble when that parse throws.
				n = ((java.text.NumberFormat) NumberHelper.DECIMAL_FORMAT.clone()).parse(node.getCellContent()).doubleValue();
			} catch (Exception ex) {
				try {
					n = Double.parseDouble(node.getCellContent());
				} catch (Exception e) {
					//nothing to happen
				}
			}
			
			// Uses the node's own format, not defineCellFormatNumber.
			if (n != null) return new jxl.write.Number(col,row,n, node.getCellFormat());
		}
		// Null content is written as an empty label, and number text that does not parse as text.
		return new Label(col,row,node.getCellContent() == null ? "" : node.getCellContent(),node.getCellFormat());
	}

	/**
	 * Works on a copy so the node's own -1 values stay untouched. Example: at column 3, row 5, a
	 * range with col and row -1, mergeCol 2 and mergeRow 1 merges (3,5) through (5,6).
	 */
	private void sheetMerge(WritableSheet sheet,MergeRange mergeRange,int curCol,int curRow) throws Exception {
		MergeRange tmpMergeRange = new MergeRange(curCol,curRow,0,0);
		if (mergeRange != null) {//执行合并单元格的方法
			BeanUtils.copyProperties(mergeRange,tmpMergeRange);
			if (tmpMergeRange.getCol() == -1) tmpMergeRange.setCol(curCol);
			if (tmpMergeRange.getRow() == -1) tmpMergeRange.setRow(curRow);
			// An unset span of -1 merges nothing in that direction.
			if (tmpMergeRange.getMergeCol() == -1) tmpMergeRange.setMergeCol(0);
			if (tmpMergeRange.getMergeRow() == -1) tmpMergeRange.setMergeRow(0);
		}
		sheet.mergeCells(tmpMergeRange.getCol(),tmpMergeRange.getRow(),
				tmpMergeRange.getCol() + tmpMergeRange.getMergeCol(),
				tmpMergeRange.getRow() + tmpMergeRange.getMergeRow());
	}

	protected void setDefineCellFormatString(WritableCellFormat defineCellFormatString) {
		this.defineCellFormatString = defineCellFormatString;
	}

	protected void setDefineTitleFormat(WritableCellFormat defineTitleFormat) {
		this.defineTitleFormat = defineTitleFormat;
	}

	protected void setDefineTableHeadFormat(WritableCellFormat defineTableHeadFormat) {
		this.defineTableHeadFormat = defineTableHeadFormat;
	}

	public WritableCellFormat getDefineCellFormatString() {
		return defineCellFormatString;
	}

	public WritableCellFormat getDefineTitleFormat() {
		return defineTitleFormat;
	}

	public WritableCellFormat getDefineTableHeadFormat() {
		return defineTableHeadFormat;
	}

}
