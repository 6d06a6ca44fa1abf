/*
 * Holds one row of the exam rating table, fixed at construction: the place, the user's name, the
 * score as a double and a Date.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;
import java.util.Date;

public class UserTestRating implements Serializable {
	/**
	 * The place in the rating table, from 1.
	 */
	private int id;
	private String name;
	private double rate;
	private Date date;

	public UserTestRating(int id, String name, double rate, Date date) {
		super();
		this.id = id;
		this.name = name;
		this.rate = rate;
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getRate() {
		return rate;
	}

	public Date getDate() {
		return date;
	}
}
