/*
 * Describes one spreadsheet cell: its text, whether it is written as a string or a number, an
 * optional merge range and an optional jxl cell format. Constructors without a type argument mark
 * the cell as a string. createNumberNode formats a value through NumberHelper and marks the result
 * as a number cell. If the value is null or its text is exactly "0.00", the cell stays as empty
 * string text.
 */
package org.ralnovan.excel.exporter.command;

import jxl.write.WritableCellFormat;

import org.ralnovan.beans.utils.NumberHelper;

public class ExcelNode {

	public static final String CELL_STRING = "string";

	public static final String CELL_NUMBER = "number";

	public static ExcelNode createNumberNode(Object value, WritableCellFormat cellFormat) {

		// This blank string node is kept when the value is null or renders as "0.00", so such
		// values give empty cells.
		ExcelNode node = new ExcelNode("");

		if (value != null) {
			String tmp = NumberHelper.showNumber(value);
			if (!"0.00".equals(tmp)) {
				node = new ExcelNode(tmp);
				node.cellType = CELL_NUMBER;
			}
		}
		// The format is applied in every case, including blank cells.
		node.cellFormat = cellFormat;
		return node;
	}

	private String cellContent;

	/**
	 * The no-argument constructor leaves this null; only constructors without a type argument set
	 * CELL_STRING.
	 */
	private String cellType; // 默认为字符串类型

	private MergeRange mergeRange;

	private WritableCellFormat cellFormat; // 如果有值！这不是数组！就在初始化时调用（指定）

	public ExcelNode() {
		super();
	}

	public ExcelNode(String cellContent) {
		super();
		this.cellContent = cellContent;
		this.cellType = ExcelNode.CELL_STRING;
	}

	public ExcelNode(String cellContent, MergeRange mergeRange) {
		super();
		this.cellContent = cellContent;
		this.mergeRange = mergeRange;
		this.cellType = ExcelNode.CELL_STRING;
	}

	public ExcelNode(String cellContent, WritableCellFormat cellFormat) {
		super();
		this.cellContent = cellContent;
		this.cellFormat = cellFormat;
		this.cellType = ExcelNode.CELL_STRING;
	}

	public ExcelNode(String cellContent, String cellType, WritableCellFormat cellFormat) {
		super();
		this.cellContent = cellContent;
		this.cellFormat = cellFormat;
		this.cellType = cellType;
	}

	public ExcelNode(String cellContent, MergeRange mergeRange, WritableCellFormat cellFormat) {
		super();
		this.cellContent = cellContent;
		this.mergeRange = mergeRange;
		this.cellFormat = cellFormat;
		this.cellType = ExcelNode.CELL_STRING;
	}

	public ExcelNode(String cellContent, String cellType, MergeRange mergeRange, WritableCellFormat cellFormat) {
		super();
		this.cellContent = cellContent;
		this.mergeRange = mergeRange;
		this.cellFormat = cellFormat;
		this.cellType = cellType;
	}

	/**
	 * This constructor leaves the cell format null.
	 */
	public ExcelNode(String cellContent, String cellType, MergeRange mergeRange) {

		super();
		this.cellContent = cellContent;
		this.cellType = cellType;
		this.mergeRange = mergeRange;

	}

	public MergeRange getMergeRange() {
		return mergeRange;
	}

	public void setMergeRange(MergeRange mergeRange) {
		this.mergeRange = mergeRange;
	}

	public String getCellContent() {
		return cellContent;
	}

	public void setCellContent(String cellContent) {
		this.cellContent = cellContent;
	}

	public String getCellType() {
		return cellType;
	}

	public void setCellType(String cellType) {
		this.cellType = cellType;
	}

	@Override
	public String toString() {
		// Returns the raw content, null if never set.
		return cellContent;
	}

	public WritableCellFormat getCellFormat() {
		return cellFormat;
	}

	public void setCellFormat(WritableCellFormat cellFormat) {
		this.cellFormat = cellFormat;
	}

}
