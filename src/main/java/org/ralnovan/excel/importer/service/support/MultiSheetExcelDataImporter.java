/*
 * Parses a spreadsheet with the JXL library into one command object per data row, where a row's
 * properties may come from up to six sheets. The header row of sheet i, at tableHeaderIndex, is
 * matched against field map i+1 to find which columns feed which writable property. Rows are
 * counted on the first sheet, and each mapped column is read at the same row index on its own
 * sheet. Conversion failures are gathered into one message, and any failure discards the whole
 * list.
 */
package org.ralnovan.excel.importer.service.support;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.beans.propertyeditors.CustomNumberEditor;
import org.ralnovan.beans.utils.DateHelper;
import org.ralnovan.beans.utils.NumberHelper;
import org.ralnovan.excel.importer.service.IExcelImportHelper;
import org.ralnovan.excel.importer.utils.ExcelUtils;

public class MultiSheetExcelDataImporter implements IExcelImportHelper {
	private Class commandClass;
	private String rowFieldName;
	private int tableHeaderIndex;
	private Map fieldMap1;
	private Map fieldMap2;
	private Map fieldMap3;
	private Map fieldMap4;
	private Map fieldMap5;
	private Map fieldMap6;
	
	/**
	 * Maps a 0-based sheet index to its map; sheets past the sixth get null and add no columns.
	 */
	private Map getFieldMap(int index){
		switch(index){
		case 0:return fieldMap1;
		case 1:return fieldMap2;
		case 2:return fieldMap3;
		case 3:return fieldMap4;
		case 4:return fieldMap5;
		case 5:return fieldMap6;
		}
		return null;
	}
	
	/**
	 * 从输入流中解析出excel文件并解析内容
	 * @param ins
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public List getCommandList(InputStream ins,Map model) throws Exception {
		List commandList=null;
		try{
			commandList=new ArrayList();
			Workbook rwb = Workbook.getWorkbook(ins);
			try {
				MultiSheetImportFieldInfo[] fieldInfos = initImportFieldInfo(rwb);

				// Only the first sheet's row count decides how many commands are built; with
				// tableHeaderIndex 1 and 5 rows, rows 2, 3 and 4 give three commands, blank rows
				// included.
				Sheet sh = rwb.getSheet(0);
				final int rowCount = sh.getRows();
				StringBuffer message=new StringBuffer(250);
				for (int row = tableHeaderIndex+1; row < rowCount; row++) {
					Object command = commandClass.newInstance();
					bindExcelData(row, fieldInfos, command,message);
					commandList.add(command);
				}
				if(message.length()>0){
					// One bad cell discards every parsed row, so nothing is saved from a partly
					// valid file.
					commandList=null;
					model.put(messageModelName, "Excel文件中有以下问题，请检查修改：\n"+message);
				}
			} finally {
				// Closed only after binding, because the field infos hold Sheet references that
				// are read row by row.
				rwb.close();
			}
		
		}catch (Exception ex){
			// Any failure, such as an unreadable file or a command class that cannot be
			// instantiated, gets this generic message; the list returned is whatever was built
			// before the failure.
			model.put(messageModelName, "Excel文件中有以下问题，请检查修改：\n无效的Excel文件！");
		}finally{
			ins.close();
		}
		return commandList;
	}

	protected MultiSheetImportFieldInfo[] initImportFieldInfo(Workbook rwb) throws InstantiationException,
			IllegalAccessException {
		BeanWrapper beanWrapper = new BeanWrapperImpl(commandClass);
		List infoList = new ArrayList<MultiSheetImportFieldInfo>();
		for(int i=0;i<rwb.getNumberOfSheets();i++){
			Sheet sheet=rwb.getSheet(i);
			Map fieldMap=this.getFieldMap(i);
			if(fieldMap!=null&& sheet!=null)
				this.initImportFieldInfo(sheet, fieldMap, beanWrapper, infoList);
		}
		// Entries run in sheet order, then column order, which is also the order bindExcelData
		// sets properties in.
		MultiSheetImportFieldInfo[] fieldInfos = new MultiSheetImportFieldInfo[infoList.size()];
		infoList.toArray(fieldInfos);
		return fieldInfos;
	}
	
	protected void initImportFieldInfo(Sheet sheet,Map fieldMap,BeanWrapper beanWrapper,List infoList) throws InstantiationException,
			IllegalAccessException {
		// A sheet with no row at the header index contributes no columns.
		if(tableHeaderIndex<sheet.getRows()){
			final Cell[] cell = sheet.getRow(tableHeaderIndex);
			final int colCount = cell != null ? cell.length : 0;
			for (int i = 0; i < colCount; i++) {
				String title=cell[i].getContents();
				// Line breaks are stripped so a header cell wrapped onto several lines still
				// matches its single-line key.
				title=title.replaceAll("\n", "").replaceAll("\r","");
				String fieldName = (String) fieldMap.get(title);
				// Titles with no mapping or naming a non-writable property are dropped silently;
				// two columns mapped to one property both stay, and the later one's value wins
				// when binding.
				if (fieldName != null&& beanWrapper.isWritableProperty(fieldName)) {
					MultiSheetImportFieldInfo ifi = new MultiSheetImportFieldInfo();
					ifi.setTitle(title);
					ifi.setFieldName(fieldName);
					ifi.setColIndex(i);
					ifi.setSheet(sheet);
					infoList.add(ifi);
				}
			}
		}
	}

	protected void bindExcelData(int row, MultiSheetImportFieldInfo[] fieldInfos, Object command,StringBuffer message) throws Exception {
		BeanWrapper beanWrapper = new BeanWrapperImpl(command);
		resisterCustomEditor(beanWrapper);
		for (int i = 0; i < fieldInfos.length; i++) {
			MultiSheetImportFieldInfo msifi=fieldInfos[i];
			// Rows or columns beyond this column's own sheet are skipped, leaving the property at
			// the value a new command starts with.
			if (row<msifi.getSheet().getRows()&&msifi.getColIndex() < msifi.getSheet().getColumns()) {
				String content = ExcelUtils.readCellContents(msifi.getSheet().getCell(fieldInfos[i].getColIndex(), row)).trim();
				try{
					beanWrapper.setPropertyValue(msifi.getFieldName(), content);
				}catch(java.lang.RuntimeException ex){
					message.append("        工作表【").append(msifi.getSheet().getName()).append("】的第").append(row+1).append("行的【").append(msifi.title).append("】列填写的数据不符合要求！\n");
				}
			}
		}
		if(this.getRowFieldName()!=null){
			// Stores the 1-based row number as text for the wrapper to convert; this runs outside
			// the try, so a failure here ends the import through the outer catch with the generic
			// message.
			beanWrapper.setPropertyValue(this.getRowFieldName(), Integer.toString(row+1));
		}
	}

	/**
	 * 在BeanWrapper中注册定制的属性编辑器
	 * @param beanWrapper
	 */
	protected void resisterCustomEditor(BeanWrapper beanWrapper){
		// The shared formats are cloned so each wrapper has its own instance; allowEmpty true
		// turns an empty cell into null instead of a conversion error.
		beanWrapper.registerCustomEditor(Date.class, new CustomDateEditor((DateFormat) DateHelper.DEFAULT_DATE_FORMAT.clone(), true));
		beanWrapper.registerCustomEditor(BigDecimal.class, new CustomNumberEditor(BigDecimal.class,(NumberFormat) NumberHelper.DECIMAL_FORMAT.clone(), true));
	}

	public Class getCommandClass() {
		return commandClass;
	}

	public void setCommandClass(Class commandClass) {
		this.commandClass = commandClass;
	}
	
	public int getTableHeaderIndex() {
		return tableHeaderIndex;
	}

	public void setTableHeaderIndex(int tableHeaderIndex) {
		this.tableHeaderIndex = tableHeaderIndex;
	}
	public Map getFieldMap1() {
		return fieldMap1;
	}
	public void setFieldMap1(Map fieldMap1) {
		this.fieldMap1 = fieldMap1;
	}
	public Map getFieldMap2() {
		return fieldMap2;
	}
	public void setFieldMap2(Map fieldMap2) {
		this.fieldMap2 = fieldMap2;
	}
	public Map getFieldMap3() {
		return fieldMap3;
	}
	public void setFieldMap3(Map fieldMap3) {
		this.fieldMap3 = fieldMap3;
	}
	public Map getFieldMap4() {
		return fieldMap4;
	}
	public void setFieldMap4(Map fieldMap4) {
		this.fieldMap4 = fieldMap4;
	}
	public Map getFieldMap5() {
		return fieldMap5;
	}
	public void setFieldMap5(Map fieldMap5) {
		this.fieldMap5 = fieldMap5;
	}
	public Map getFieldMap6() {
		return fieldMap6;
	}
	public void setFieldMap6(Map fieldMap6) {
		this.fieldMap6 = fieldMap6;
	}

	public String getRowFieldName() {
		return rowFieldName;
	}

	public void setRowFieldName(String rowFieldName) {
		this.rowFieldName = rowFieldName;
	}

	class MultiSheetImportFieldInfo {
		private String title;
		private String fieldName;
		private int colIndex;
		private Sheet sheet;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getColIndex() {
			return colIndex;
		}
		public void setColIndex(int colIndex) {
			this.colIndex = colIndex;
		}
		public String getFieldName() {
			return fieldName;
		}
		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}
		public Sheet getSheet() {
			return sheet;
		}
		public void setSheet(Sheet sheet) {
			this.sheet = sheet;
		}
		
	}
}
