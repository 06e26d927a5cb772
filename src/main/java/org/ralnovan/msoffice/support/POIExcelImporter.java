/*
 * Turns one sheet of an Excel workbook, read with Apache POI, into a list of objects of a
 * configured class, with fieldMap mapping column indexes to property names. getCommandList buffers
 * the stream and opens it as .xlsx, or as .xls if that fails. It builds the column list with
 * initImportFieldInfo, then for each row after the header creates a commandClass instance.
 * bindExcelData fills that instance through a Spring BeanWrapper, using getContent to turn each
 * cell into text. Cell problems are gathered into one message that replaces the result.
 */
package org.ralnovan.msoffice.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.ralnovan.beans.utils.DateHelper;
import org.ralnovan.msoffice.IExcelImportHelper;

public class POIExcelImporter implements IExcelImportHelper {

	protected Class commandClass;
	
	/**
	 * The sheet and header row are zero-based, and data rows start at tableHeaderIndex + 1.
	 */
	protected int sheetIndex = 0;
	protected int tableHeaderIndex = 1;

	//key : column index , value:fieldName
	protected Map fieldMap;

	@SuppressWarnings("unchecked")
	public List getCommandList(InputStream ins,Map model) throws Exception {
		
		// The bytes are copied into memory, one byte at a time, because they may be parsed twice,
		// once for each workbook format.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int x = 0;
		while ((x = ins.read()) != -1) {  
            os.write(x);  
        }
		
		List commandList = new ArrayList();
		try{
			
			Workbook wb = null;
			// try the .xlsx format first, fall back to .xls
			try{
				wb = new XSSFWorkbook(new ByteArrayInputStream(os.toByteArray()));
			}catch(Exception ex){
				// Any failure of the .xlsx parser, not only a wrong format, falls back to the .xls
				// parser; if that also fails, the outer catch reports it.
				wb = new HSSFWorkbook(new ByteArrayInputStream(os.toByteArray()));
			}
			
			Sheet sh = wb.getSheetAt(sheetIndex);
			ImportFieldInfo[] fieldInfos = initImportFieldInfo(sh);
			// getLastRowNum is the index of the last row, hence the <= bound: with header 1 and
			// last row 5, rows 2 to 5 give four objects. A missing row comes back null and still
			// adds an object with no properties set.
			int rowCount = sh.getLastRowNum() ;
			StringBuffer message = new StringBuffer(250);
			for(int i=tableHeaderIndex+1;i<= rowCount;i++){
				Row ce = sh.getRow(i);
				Object command = commandClass.newInstance();
				bindExcelData(fieldInfos,command,ce,message);
				commandList.add(command);
			}
			// A single recorded cell problem makes the method return null, with the message placed
			// in the model.
			if(message.length()>0){
				commandList = null;
				model.put(messageModelName, "Excel文件中有以下问题，请检查修改：\n"+message);
			}
			
			
			return commandList;
		}catch(Exception ex){
			model.put(messageModelName, "Excel文件中有以下问题，请检查修改：\n" + ex.getLocalizedMessage());
			return commandList;
		}finally{
			// The caller's stream is closed here as well.
			ins.close();
			os.close();
		}

	}

	
	/**
	 * Each fieldMap key is read as a zero-based column number, such as "0" for the first column.
	 * The header row is never read, and property names are not checked, so a wrong name shows up
	 * as a bad-cell message.
	 */
	@SuppressWarnings("unchecked")
	protected ImportFieldInfo[] initImportFieldInfo(Sheet sheet) throws InstantiationException, IllegalAccessException{

		List infoList = new ArrayList();
		Iterator it = fieldMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry) it.next();
			ImportFieldInfo ifi = new ImportFieldInfo();
			ifi.setFieldName(entry.getValue().toString());
			ifi.setColIndex(Integer.valueOf(entry.getKey().toString()));
			infoList.add(ifi);
		}
			ImportFieldInfo[] fieldInfos = new ImportFieldInfo[infoList.size()];
			infoList.toArray(fieldInfos);
			return fieldInfos;
	}
	
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * "#" rounds to a whole number, so 12.6 is read as "13" and any fraction is lost.
	 */
	private static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#"); 
	
	/**
	 * A null cell gives "". A formula cell gives its cached result. Booleans come out as "1" or
	 * "0", and date-formatted numbers as yyyy-MM-dd HH:mm:ss. The shared formats are copied, since
	 * imports may run at the same time.
	 */
	public String getContent(Cell cell){
		
		if(cell == null)return "";
		
		// A formula cell is switched on the type of its cached result, so nothing is recalculated.
		switch (cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType()) {
			case Cell.CELL_TYPE_STRING:
				return cell.getStringCellValue();
			case Cell.CELL_TYPE_NUMERIC:
				if (DateUtil.isCellDateFormatted(cell)) {
					Date date = cell.getDateCellValue();
					return ((DateFormat) DATE_FORMAT.clone()).format(date);	
				} else {
					return String.valueOf(((DecimalFormat) DECIMAL_FORMAT.clone()).format(cell.getNumericCellValue()));
				}
			case Cell.CELL_TYPE_FORMULA:
				return cell.getStringCellValue();
			case Cell.CELL_TYPE_BOOLEAN:
				return cell.getBooleanCellValue()?"1":"0";
			case Cell.CELL_TYPE_BLANK:
				break;
			case Cell.CELL_TYPE_ERROR:
				break;
		}

		// Blank and error cells end up here; for a blank cell POI returns an empty string.
		return cell.getStringCellValue();
	
	}

	/**
	 * Rows that are null or have no physical cells are skipped. getLastCellNum is one past the
	 * last cell index, so a value of 4 means columns 0 to 3 are read. A missing cell inside that
	 * range reads as an empty string. Errors report a 1-based row and a 0-based column.
	 */
	protected void bindExcelData(ImportFieldInfo[] fieldInfos,Object command,Row cells,StringBuffer message) throws Exception{

		if(cells != null &&cells.getPhysicalNumberOfCells() > 0){
			BeanWrapper beanWrapper = new BeanWrapperImpl(command);
			resisterCustomEditor(beanWrapper);
			for(int i=0;i<fieldInfos.length ;i++){
				if(fieldInfos[i].getColIndex() < cells.getLastCellNum()){
					try{
						// A cell that cannot be read, such as an error value, is reported like bad data.
						String content = getContent(cells.getCell(fieldInfos[i].getColIndex()));
						beanWrapper.setPropertyValue(fieldInfos[i].getFieldName(), content);
					}catch(RuntimeException e){
						message.append("        工作表的第").append((cells.getRowNum()+1)).append("行第【").
						append(fieldInfos[i].getColIndex()).append("】列填写的数据不符合要求！\n");
					}
				}
			}
		}
	}

	/**
	 * Date properties are parsed with a copy of DateHelper.DATE_TIME_FORMAT, and empty text
	 * becomes null instead of an error.
	 */
	protected void resisterCustomEditor(BeanWrapper beanWrapper) throws Exception{
		beanWrapper.registerCustomEditor(Date.class, new CustomDateEditor((DateFormat) DateHelper.DATE_TIME_FORMAT.clone(),true));
	}
	
	/**
	 * Only fieldName and colIndex are set in this class; title stays null.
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
