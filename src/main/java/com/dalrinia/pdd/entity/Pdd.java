/*
 * Holds one rules section as fixed values: an id, its title and description text, and change_date
 * as unparsed text; the constructor sets everything and the getters only read, so an instance
 * never changes.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;

public class Pdd implements Serializable {
	private Long id;
	private String title;
	private String description;
	private String change;
	private String change_date;

	public Pdd(Long id, String title, String description, String change, String change_date) {
		super();
		this.id = id;
		this.title = title;
		this.description = description;
		this.change = change;
		this.change_date = change_date;
	}

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getChange_date() {
		return change_date;
	}
}
