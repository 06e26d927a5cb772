/*
 * Holds what one spreadsheet export needs: a title cell, an output file name, table-head and
 * content lists, cell formats keyed by string, and lists grouped by content type. It only stores
 * references, so lists passed in are kept as given.
 */
package org.ralnovan.excel.exporter.command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>模版定义：
 * <table border="0">
 * <tr><td>盖子区</td><td>标题</td></tr>
 * <tr><td>卡头区</td><td>表头（以卡单位重复）</td></tr>
 * <tr><td>组合区</td><td>表主体（以卡单位重复）</td></tr>
 * <tr><td>页脚区</td><td>表脚</td></tr>
 * </table>
 */
public class ExcelComponent {

	public static final String PAGEHEAD = "pageHead";

	private ExcelNode title;

	private String fileName; // 输出文件名

	private List tableHeadList;
	
	private List contentList;

	/**
	 * Both maps start empty, so their getters and setAssistantContent work before any setter call.
	 */
	private Map cellFormatMap = new HashMap(); // 依据字符串指定，而不是依据Excel
												// 行列指定的特征格式
	
	private Map assistantContentMap = new HashMap(); // 辅助区
	
	

	public ExcelComponent() {
		super();
	}

	public ExcelComponent(ExcelNode title, String fileName, List tableHeadList, List contentList) {
		super();
		this.title = title;
		this.fileName = fileName;
		this.tableHeadList = tableHeadList;
		this.contentList = contentList;
	}

	public List getContentList() {
		return contentList;
	}

	public void setContentList(List contentList) {
		this.contentList = contentList;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public List getTableHeadList() {
		return tableHeadList;
	}

	public void setTableHeadList(List tableHeadList) {
		this.tableHeadList = tableHeadList;
	}

	public ExcelNode getTitle() {
		return title;
	}

	public void setTitle(ExcelNode title) {
		this.title = title;
	}

	/**
	 * 格式是以字符串为检索条件的 
	 * @return
	 */
	public Map getCellFormatMap() {
		return cellFormatMap;
	}

	public void setCellFormatMap(Map cellFormatMap) {
		this.cellFormatMap = cellFormatMap;
	}


	/**
	 * 按内容类型取辅助区的列表
	 * @return
	 */
	public List getAssistantContent(String contentType) {
		// Returns null for a type that was never set.
		return (List)assistantContentMap.get(contentType);
	}

	public void setAssistantContent(List contList, String contType) {
		// Setting the same type again replaces the earlier list.
		assistantContentMap.put(contType, contList);
	}

}
