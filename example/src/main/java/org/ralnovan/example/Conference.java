/*
 * Holds one conference as a persistent entity with a generated id, a name, a place key, an amount
 * and a creation date. These are exposed as bean properties that the exporter, the list controller
 * and the importer read or fill.
 */
package org.ralnovan.example;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.ralnovan.beans.EntityBean;

/**
 * 会议：示例实体，place 是字典 dicConferencePlace 的键.
 */
@Entity
public class Conference extends EntityBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Left null on new rows because the persistence provider assigns it on save, so imported
	 * conferences need no id of their own.
	 */
	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private String place;
	private BigDecimal amount;
	private Date created;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
