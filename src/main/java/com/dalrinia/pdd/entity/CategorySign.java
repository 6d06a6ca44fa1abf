/*
 * Groups one sign category's id and name with the list of its signs; since Sign is Serializable
 * too, a whole category can be written out together with its signs.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategorySign implements Serializable {
	private int id;
	private String name;
	/**
	 * Starts empty; callers add the category's signs to the returned list itself.
	 */
	private List<Sign> signs = new ArrayList<Sign>();

	public CategorySign(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public List<Sign> getSigns() {
		return signs;
	}
}
