/*
 * Turns one sheet of an Excel workbook, read with the JXL library, into a list of objects of a
 * configured class by matching header titles to bean properties. getCommandList opens the
 * workbook, and initImportFieldInfo reads the header row once and keeps the columns whose title
 * maps through fieldMap to a writable property. Each later row then gets a fresh commandClass
 * instance, which bindExcelData fills. Conversion failures from all cells are gathered into one
 * message; if there are any, the list is dropped and the message goes into the caller's model.
 * Subclasses change how columns are found by overriding initImportFieldInfo.
 */
package org.ralnovan.excel.importer.service.support;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.ralnovan.beans.utils.DateHelper;
import org.ralnovan.excel.importer.service.IExcelImportHelper;
import org.ralnovan.excel.importer.utils.ExcelUtils;

public class SimpleExcelDataImporter implements IExcelImportHelper {

	/**
	 * Needs a public no-argument constructor, since each data row calls newInstance on it.
	 */
	protected Class commandClass;
	
	/**
	 * Both indexes are zero-based: with tableHeaderIndex 1 the titles sit in the sheet's second
	 * row and data starts at the third.
	 */
	protected int sheetIndex = 0;
	protected int tableHeaderIndex = 1;

	//key : title , value:fieldName
	protected Map fieldMap;

	/**
	 * Each row after the header, up to the last row JXL reports, yields an object; a blank row
	 * yields one left at its defaults. On any exception, including an unreadable file or a date
	 * cell that fails to parse, the model gets the generic invalid-file text and the list built so
	 * far is returned. The caller's stream is closed in every case.
	 */
	@SuppressWarnings("unchecked")
	public List getCommandList(InputStream ins,Map model) throws Exception {
		List commandList = null; 
		try{
			commandList = new ArrayList();
			Workbook rwb = Workbook.getWorkbook(ins);
			try{
				Sheet sh = rwb.getSheet(sheetIndex);
				ImportFieldInfo[] fieldInfos = initImportFieldInfo(sh);
				int rowCount = sh.getRows() ;
				StringBuffer message = new StringBuffer(250);
				for(int i=tableHeaderIndex+1;i< rowCount;i++){
					Cell[] ce = sh.getRow(i);
					Object command = commandClass.newInstance();
					bindExcelData(fieldInfos,command,ce,message);
					commandList.add(command);
				}
				// A single recorded cell problem voids the whole import, so the caller gets null
				// rather than part of the data.
				if(message.length()>0){
					commandList = null;
					model.put(messageModelName, "Excel文件中有以下问题，请检查修改：\n"+message);
				}
			}finally{
				rwb.close();
			}
		}catch(Exception ex){
			model.put(messageModelName, "Excel文件中有以下问题，请检查修改：\n无效的Excel文件！");
		}finally{
			ins.close();
		}
		return commandList;
	}

	
	/**
	 * A header cell becomes an entry with its column index when its text, after merged-cell lookup
	 * and removal of line breaks, is a key of fieldMap that names a writable property; other
	 * columns are ignored. A missing header row gives an empty array, so no property of any data
	 * object is set. Two columns with the same title bind the same property, and the later column
	 * wins because entries run left to right.
	 */
	protected ImportFieldInfo[] initImportFieldInfo(Sheet sheet) throws InstantiationException, IllegalAccessException{
		BeanWrapper beanWrapper = new BeanWrapperImpl(commandClass);
		Cell[] cell = sheet.getRow(tableHeaderIndex);
		int colCount = cell!=null?cell.length:0;
		List infoList = new ArrayList();
		for(int i=0;i<colCount ;i++){
			String title = this.getContent(sheet, cell[i]) ;
			// A title typed across two lines in one cell still matches a single-line key once the
			// line breaks are removed.
			title = title.replaceAll("\n", "").replaceAll("\r", "");
			String fieldName = (String) fieldMap.get(title);
			if(fieldName !=null && beanWrapper.isWritableProperty(fieldName)){
				ImportFieldInfo ifi = new ImportFieldInfo();
				ifi.setTitle(title);
				ifi.setFieldName(fieldName);
				ifi.setColIndex(i) ;//列索引
				infoList.add(ifi);
			}
		}
		ImportFieldInfo[] fieldInfos = new ImportFieldInfo[infoList.size()];
		infoList.toArray(fieldInfos);
		return fieldInfos;
	}
	
	/**
	 * A cell inside a merged region returns the text of the region's top-left cell, which holds
	 * the merged value. Every call scans all merged ranges of the sheet.
	 */
	public String getContent(Sheet sheet ,Cell cell){

		Range[] range = sheet.getMergedCells();
		for(int i=0;i<range.length;i++){
			if( cell.getColumn()>= range[i].getTopLeft().getColumn()
				&& cell.getColumn()<= range[i].getBottomRight().getColumn()
				&&cell.getRow() >= range[i].getTopLeft().getRow()
				&&cell.getRow() <= range[i].getBottomRight().getRow()){
				return range[i].getTopLeft().getContents();
			}
		}
		return cell.getContents();
	}
	
	/**
	 * Rows that JXL returns as null or empty are skipped, as are columns past the row's last cell;
	 * those properties stay unset. The trimmed text goes to the BeanWrapper, whose editors convert
	 * it to the property type. A RuntimeException there is logged with a 1-based row and the raw
	 * 0-based column, so row index 4, column 2 reads 第5行第【2】列. A RuntimeException from
	 * readCellContents falls outside the try and ends the whole import.
	 */
	protected void bindExcelData(ImportFieldInfo[] fieldInfos,Object command,Cell[] cells,StringBuffer message) throws Exception{

		if(cells != null &&cells.length > 0){
			BeanWrapper beanWrapper = new BeanWrapperImpl(command);
			resisterCustomEditor(beanWrapper);
			for(int i=0;i<fieldInfos.length ;i++){
				if(fieldInfos[i].getColIndex() < cells.length){
	    			String content = ExcelUtils.readCellContents(cells[fieldInfos[i].getColIndex()]).trim();
					try{
						beanWrapper.setPropertyValue(fieldInfos[i].getFieldName(), content);
					}catch(RuntimeException e){
						message.append("        工作表的第").append((cells[0].getRow()+1)).append("行第【").
						append(fieldInfos[i].getColIndex()).append("】列填写的数据不符合要求！\n");
					}
				}
			}
		}
	}

	/**
	 * Date properties are parsed with a copy of DateHelper.DATE_TIME_FORMAT, so concurrent imports
	 * never share one DateFormat, and empty text becomes null instead of an error.
	 */
	protected void resisterCustomEditor(BeanWrapper beanWrapper) throws Exception{
		beanWrapper.registerCustomEditor(Date.class, new CustomDateEditor((DateFormat) DateHelper.DATE_TIME_FORMAT.clone(),true));
	}
	
	/**
	 * Links one column to one property; binding reads only fieldName and colIndex.
	 */
	class ImportFieldInfo{
		private String title; //列标题
		private String fieldName; //字段属性名称
		private int colIndex; //列索引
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
		
	}

	public Class getCommandClass() {
		return commandClass;
	}

	public void setCommandClass(Class commandClass) {
		this.commandClass = commandClass;
	}


	public Map getFieldMap() {
		return fieldMap;
	}

	public void setFieldMap(Map fieldMap) {
		this.fieldMap = fieldMap;
	}


	public int getTableHeaderIndex() {
		return tableHeaderIndex;
	}

	public void setTableHeaderIndex(int tableHeaderIndex) {
		this.tableHeaderIndex = tableHeaderIndex;
	}


	public void setSheetIndex(int sheetIndex) {
		this.sheetIndex = sheetIndex;
	}
}
