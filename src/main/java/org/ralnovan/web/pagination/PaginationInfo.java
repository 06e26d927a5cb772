/*
 * Paging state carried by a query command: page number, page size and a notPage flag, with
 * defaults for an unset number and size.
 */
package org.ralnovan.web.pagination;

import org.ralnovan.web.mvc.RalnovanCommand;

public class PaginationInfo extends RalnovanCommand {
	private static final long serialVersionUID = -7992717096051526201L;

	public static final int DEFAULT_PAGE_SIZE=20;
	
	/**
	 * Null until set, and the getter then reports 0.
	 */
	private Integer pageNumber;
	
	/**
	 * Starts at 20, though setPageSize can still set it to null.
	 */
	private Integer pageSize=DEFAULT_PAGE_SIZE;
	
	/**
	 * Has no default, so it may be null.
	 */
	private Boolean notPage;

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getPageNumber() {
		if(pageNumber==null)return new Integer(0);
		return pageNumber;
	}

	public Boolean getNotPage() {
		return notPage;
	}

	public void setNotPage(Boolean notPage) {
		this.notPage = notPage;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

}
