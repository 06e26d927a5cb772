/*
 * Describes one page of a result. Sizes and page numbers are fixed at construction. The page's
 * rows, a token and keyed extra model data are set afterwards.
 */
package org.ralnovan.orm.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralnovan.orm.Page;

/**
 * 分页查询的实现.
 */
public class PageSupport implements Page {

	private Long token;

	private int pageSize;

	private int pageNumber;

	private int totalSize;

	private int totalPage;

	/**
	 * Starts empty, so getData returns a list, not null, unless setData is given null.
	 */
	private List data = new ArrayList();

	private Map modelData = new HashMap();

	/**
	 * The page number is clamped into 1..total pages, so 0 gives the first page and a number past
	 * the end gives the last one.
	 * @param pageSize 每页显示的纪录条数
	 * @param pageNumber 请求的页码
	 * @param totalSize 总纪录条数
	 */
	public PageSupport(int pageSize, int pageNumber, int totalSize) {
		this.pageSize = pageSize;
		this.totalSize = totalSize;
		// Ceiling division: 25 rows at 10 per page gives (25 + 9) / 10 = 3 pages, and 0 rows gives
		// 0 pages.
		this.totalPage = (totalSize + pageSize - 1) / pageSize;
		// With 0 total pages, min gives 0 and max lifts it to 1. An empty result therefore still
		// reports page 1, and hasNextPage is false.
		this.pageNumber = Math.max(1, Math.min(pageNumber, totalPage));
	}

	public void setToken(Long token) {
		this.token = token;
	}

	public Long getToken() {
		return token;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean hasPreviousPage() {
		return pageNumber > 1;
	}

	public boolean hasNextPage() {
		return pageNumber < totalPage;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	public Object getModelData(Object modelKey) {
		return modelData.get(modelKey);
	}

	public void setModelData(Object modelKey, Object modelData) {
		this.modelData.put(modelKey, modelData);
	}

	public int getTotalSize() {
		return totalSize;
	}
}
