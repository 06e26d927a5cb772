/*
 * Converts a JXL cell to text by looking up a reader for its CellType. Labels, booleans, errors
 * and string formulas give their plain contents, numbers give a compact decimal, and dates are
 * parsed again and reformatted. A null cell, or a type with no reader, gives an empty string.
 */
package org.ralnovan.excel.importer.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;

import org.ralnovan.beans.utils.DateHelper;

public final class ExcelUtils {
	
	/**
	 * Shows up to six decimals with no grouping: 3.0 gives "3" and 0.1234567 gives "0.123457".
	 */
	public final static NumberFormat NUMBER_FORMAT = new DecimalFormat("#.######");
	
	private static Map READ_CELL_METHOD_MAP = new HashMap();
	
	public static String readCellContents(Cell cell){
		if(cell != null){
			IReadCellMethod method = (IReadCellMethod) READ_CELL_METHOD_MAP.get(cell.getType());
			if(method != null){
				return method.getContents(cell);
			}
		}
		return "";
	}
	
	/**
	 * NaN and infinite values come back as an empty string rather than as a symbol.
	 */
	public static String readNumberCellContents(NumberCell cell){
		if(cell != null){
			double d = cell.getValue();

			if (Double.isNaN(d) || Double.isInfinite(d) ) {
				return "";
			}
			// DecimalFormat is not thread-safe, so each call formats with its own copy.
			return ((NumberFormat) NUMBER_FORMAT.clone()).format(d);
			
		}
		return "";		
	}
	
	/**
	 * The cell's displayed text is parsed back using the cell's own format pattern and then
	 * written with DateHelper.formatTime. Any failure, including a format that is not a
	 * SimpleDateFormat, becomes a RuntimeException.
	 */
	public static String readDateCellContents(DateCell cell){
		if(cell != null){
			try {

				SimpleDateFormat tmp = (SimpleDateFormat) cell.getDateFormat();
				System.out.println(tmp.toPattern());
				SimpleDateFormat sdf = new SimpleDateFormat(tmp.toPattern());
				return DateHelper.formatTime(sdf.parse(cell.getContents()));
			} catch (Exception ex) {
				throw new RuntimeException("excel日期解析错误！");
			}
		}
		return "";
	}
	
	private interface IReadCellMethod{
		public String getContents(Cell cell);
	}
	
	private static IReadCellMethod NormalReadCellMethod = new IReadCellMethod() {
		public String getContents(Cell cell) {
			return cell.getContents();
		}
	};
	private static IReadCellMethod NumberReadCellMethod  = new IReadCellMethod() {
		public String getContents(Cell cell) {
			return readNumberCellContents((NumberCell) cell) ;
		}
	};
	private static IReadCellMethod DateReadCellMethod  = new IReadCellMethod() {
		public String getContents(Cell cell) {
			return readDateCellContents((DateCell) cell) ;
		}
	};
	
	static{
		READ_CELL_METHOD_MAP.put(CellType.EMPTY, NormalReadCellMethod);
		READ_CELL_METHOD_MAP.put(CellType.LABEL, NormalReadCellMethod);
		READ_CELL_METHOD_MAP.put(CellType.NUMBER, NumberReadCellMethod);
		READ_CELL_METHOD_MAP.put(CellType.BOOLEAN, NormalReadCellMethod);
		READ_CELL_METHOD_MAP.put(CellType.ERROR, NormalReadCellMethod);

		READ_CELL_METHOD_MAP.put(CellType.NUMBER_FORMULA, NumberReadCellMethod);
		READ_CELL_METHOD_MAP.put(CellType.DATE_FORMULA, DateReadCellMethod);
		READ_CELL_METHOD_MAP.put(CellType.STRING_FORMULA, NormalReadCellMethod);
		READ_CELL_METHOD_MAP.put(CellType.BOOLEAN_FORMULA, NormalReadCellMethod);
		READ_CELL_METHOD_MAP.put(CellType.FORMULA_ERROR, NormalReadCellMethod);

		READ_CELL_METHOD_MAP.put(CellType.DATE,DateReadCellMethod);
		
	}
	
}
