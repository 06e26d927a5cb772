/*
 * Parses an .xlsx or .xls upload with Apache POI into one command object per row of a single
 * sheet. fieldMap keys are 0-based column numbers as text and values are property names, so
 * columns are found by position, not by header. Every row after tableHeaderIndex up to the sheet's
 * last row is bound through a Spring BeanWrapper. Conversion errors are collected, and if any
 * occur the list is discarded and the message goes into the model.
 */
package org.ralnovan.excel.importer.service.support;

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

import org.apache.poi.hssf.usermodel.HSSFCell;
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
import org.ralnovan.excel.importer.service.IExcelImportHelper;

public class POIImporter implements IExcelImportHelper {
	
	protected Class commandClass;
	protected int sheetIndex = 0;
	/**
	 * With the default 1, binding starts at 0-based sheet row 2.
	 */
	protected int tableHeaderIndex = 1;
	protected Map fieldMap;

	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#");
	/**
	 * 从输入流中解析出excel文件并解析内容
	 * 
	 * @param ins
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public List getCommandList(InputStream ins, Map model) throws Exception {
		// The upload is buffered because the XSSF attempt reads the stream; the same bytes are
		// replayed to the HSSF parser as the fallback.
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		int x=0;
		while((x=ins.read()) != -1){
			os.write(x);
		}
		List commandList = new ArrayList();
		Workbook book=null;
		try{
			try{
				// Tried first; any exception, such as for an older binary file, falls through to
				// HSSFWorkbook, and if that fails too the outer catch reports its message.
				book= new XSSFWorkbook(new ByteArrayInputStream(os.toByteArray()));
			}catch(Exception ex){
				book = new HSSFWorkbook(new ByteArrayInputStream(os.toByteArray()));
			}
			Sheet sh = book.getSheetAt(sheetIndex);
			ImportFieldInfo[] fieldInfos = initImportFieldInfo(sh);
			// getLastRowNum is the 0-based index of the last row, hence <=: with header index 1
			// and last row 4, rows 2, 3 and 4 are bound.
			final int rowCount = sh.getLastRowNum();
			StringBuffer message = new StringBuffer(250);
			for (int i = tableHeaderIndex + 1; i <= rowCount; i++) {
				// Missing rows come back null; bindExcelData then leaves the command unset, yet it
				// is still added.
				Row row=sh.getRow(i);
				Object command = commandClass.newInstance();
				bindExcelData(fieldInfos, command, row, message);
				commandList.add(command);
			}
			if (message.length() > 0) {
				commandList=null;
				model.put(messageModelName, "Excel文件中有以下问题，请检查修改：\n" + message);
			}
		}
		catch(Exception ex){
			// Parse failures, a non-numeric fieldMap key or an uninstantiable command class land
			// here with the exception's own text; the list returned is whatever was built so far.
			model.put(messageModelName, "Excel文件中有以下问题，请检查修改：\n" + ex.getLocalizedMessage());
		}finally{
			ins.close();
			os.close();
		}
		return commandList;
	}

	/**
	 * 基于字段映射表，初始化字段信息
	 *
	 * @param sheet
	 *            工作表对象
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	protected ImportFieldInfo[] initImportFieldInfo(Sheet sheet)
			throws InstantiationException, IllegalAccessException {
		List infoList = new ArrayList();
		Iterator it=fieldMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry=(Map.Entry)it.next();
			ImportFieldInfo ifi = new ImportFieldInfo();
			ifi.setFieldName(entry.getValue().toString());
			// Integer.valueOf throws NumberFormatException for a non-numeric key, which
			// getCommandList turns into an error message; order follows the map's iteration order.
			ifi.setColIndex(Integer.valueOf(entry.getKey().toString()));
			infoList.add(ifi);
		}
		ImportFieldInfo[] fieldInfos = new ImportFieldInfo[infoList.size()];
		infoList.toArray(fieldInfos);
		return fieldInfos;
	}

	/**
	 * Null cells give "". Formula cells give their cached result. Date cells use yyyy-MM-dd
	 * HH:mm:ss. Other numbers drop decimals, so 12.6 gives "13". Booleans give "1" or "0". The
	 * shared formats are copied, since imports may run at the same time.
	 */
	public String getContent(Cell cell){
		if(cell==null){
			return "";
		}
		// A formula cell is switched on its cached result type, so a formula yielding a number
		// takes the date and number branch; text and remaining types reach getStringCellValue.
		switch(cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType()){
		case HSSFCell.CELL_TYPE_NUMERIC:
			if ( DateUtil.isCellDateFormatted(cell)) {
				Date date = cell.getDateCellValue();
				return ((DateFormat) DATE_FORMAT.clone()).format(date);
			}
			return String.valueOf(((DecimalFormat) DECIMAL_FORMAT.clone()).format(cell.getNumericCellValue()));
        case HSSFCell.CELL_TYPE_BOOLEAN:
        	return cell.getBooleanCellValue()?"1":"0";
		}
		return cell.getStringCellValue();
	}
	
	/**
	 * 基于字段信息导入excel数据到对象中
	 *
	 * @param fieldInfos
	 *            FieldInfo的数组，包含excel文件中的导入列和对象属性的对应关系
	 * @param command
	 *            导入的对象
	 * @param cells
	 *            对应导入的sheet中的行
	 * @throws Exception
	 */
	protected void bindExcelData(ImportFieldInfo[] fieldInfos, Object command, Row cells,StringBuffer message) throws Exception {
		// Rows with no physical cells are skipped without an error.
		if(cells==null||cells.getPhysicalNumberOfCells()<=0)
		return;
		BeanWrapper beanWrapper = new BeanWrapperImpl(command);
		resisterCustomEditor(beanWrapper);
		for (int i = 0; i < fieldInfos.length; i++) {
			// getLastCellNum is one past the last cell index: with cells 0 to 3 it is 4, so a
			// column mapped to 4 is skipped and its property keeps its initial value.
			if (fieldInfos[i].getColIndex() < cells.getLastCellNum()) {
				try{
					// A cell that cannot be read, such as an error value, is reported like bad data.
					String content =getContent(cells.getCell(fieldInfos[i].getColIndex()));
					beanWrapper.setPropertyValue(fieldInfos[i].getFieldName(),content);
				}catch(java.lang.RuntimeException ex){
					// The row is reported 1-based, while the column is shown as its configured
					// 0-based index.
					message.append("        工作表的第").append(cells.getRowNum()+1).append("行第【").append(fieldInfos[i].getColIndex()).append("】列填写的数据不符合要求！\n");
				}
			}
		}
	}

	/**
	 * 在BeanWrapper中注册定制的属性编辑器
	 *
	 * @param beanWrapper
	 * @throws Exception
	 */
	protected void resisterCustomEditor(BeanWrapper beanWrapper)
			throws Exception {
		// Dates are parsed with a clone of DateHelper.DATE_TIME_FORMAT; allowEmpty true turns an
		// empty string into null.
		beanWrapper.registerCustomEditor(Date.class,new CustomDateEditor((DateFormat) DateHelper.DATE_TIME_FORMAT.clone(),true));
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


	class ImportFieldInfo {
		private String title;
		private String fieldName;
		private int colIndex;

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

	public void setSheetIndex(int sheetIndex) {
		this.sheetIndex = sheetIndex;
	}
}
