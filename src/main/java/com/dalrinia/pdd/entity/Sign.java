/*
 * Holds one road sign as fixed values set by the constructor. number is text such as "1.20", so
 * dotted numbers keep their exact form. category_id picks the grid the sign appears in, one grid
 * per value, as the sign tests check. change_date stays unparsed text.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;

public class Sign implements Serializable {
	private Long id;
	private int category_id;
	private String number;
	private String name;
	private String description;
	private String change;
	private String change_date;

	public Sign(Long id, int category_id, String number, String name, String description, String change, String change_date) {
		super();
		this.id = id;
		this.category_id = category_id;
		this.number = number;
		this.name = name;
		this.description = description;
		this.change = change;
		this.change_date = change_date;
	}

	public Long getId() {
		return id;
	}

	public int getCategory_id() {
		return category_id;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getChange_date() {
		return change_date;
	}
}
