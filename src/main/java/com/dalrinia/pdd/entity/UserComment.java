/*
 * Holds one user comment with its author's names, a numeric val, its text and a Date, and formats
 * the names and the date for display.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserComment implements Serializable {
	private int id;
	private String name;
	private String surname;
	private double val;
	private String description;
	private Date date;

	public UserComment(int id, String name, String surname, double val, String description, Date date) {
		super();
		this.id = id;
		this.name = name;
		this.surname = surname;
		this.val = val;
		this.description = description;
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public String getFullName() {
		// Plain concatenation: a null name or surname prints as the word null.
		return name + " " + surname;
	}

	public double getVal() {
		return val;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * dd.MM.yyyy, as the exam rating shows its dates; "" when the server sent no readable date.
	 */
	public String getDateString() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
		// uses the default time zone.
		return date == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(date);
	}
}
