/*
 * A persistent test entity with a generated Long id and four plain columns. TestDb registers it,
 * the DAO tests store and query it, and the helper test reads its properties and serializes it.
 */
package org.ralnovan.testsupport;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.ralnovan.beans.EntityBean;

/**
 * Entity of the tests.
 */
@Entity
public class Item extends EntityBean {
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private String place;
	private BigDecimal amount;
	private Date created;

	public Item() {
	}

	/**
	 * Leaves id null so it is generated on insert. Any field may be null, since the tests store
	 * rows without an amount or a date.
	 */
	public Item(String name, String place, BigDecimal amount, Date created) {
		this.name = name;
		this.place = place;
		this.amount = amount;
		this.created = created;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPlace() { return place; }
	public void setPlace(String place) { this.place = place; }
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
	public Date getCreated() { return created; }
	public void setCreated(Date created) { this.created = created; }
}
