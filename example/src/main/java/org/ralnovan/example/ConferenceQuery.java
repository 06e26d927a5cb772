/*
 * Carries the conditions entered on the conference list form, on top of the paging fields it
 * inherits. The list controller passes it to the query method, which builds the query from it.
 */
package org.ralnovan.example;

import java.math.BigDecimal;
import java.util.Date;

import org.ralnovan.web.pagination.PaginationInfo;

/**
 * 会议列表的查询条件.
 */
public class ConferenceQuery extends PaginationInfo {
	private static final long serialVersionUID = 1L;

	private String name;
	private String place;
	private Date createdFrom;
	private Date createdTo;
	/**
	 * There is only a lower amount field; no matching amountTo property exists.
	 */
	private BigDecimal amountFrom;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public Date getCreatedFrom() {
		return createdFrom;
	}

	public void setCreatedFrom(Date createdFrom) {
		this.createdFrom = createdFrom;
	}

	public Date getCreatedTo() {
		return createdTo;
	}

	public void setCreatedTo(Date createdTo) {
		this.createdTo = createdTo;
	}

	public BigDecimal getAmountFrom() {
		return amountFrom;
	}

	public void setAmountFrom(BigDecimal amountFrom) {
		this.amountFrom = amountFrom;
	}
}
