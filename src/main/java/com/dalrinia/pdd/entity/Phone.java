/*
 * Holds one phone directory entry whose phone field can carry several comma-separated numbers;
 * getPhones splits that field into separate numbers, each prefixed with a plus sign.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Phone implements Serializable {
	private Long id;
	private String name;
	private String phone;
	private String change;
	private String change_date;

	public Phone(Long id, String name, String phone, String change, String change_date) {
		super();
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.change = change;
		this.change_date = change_date;
	}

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	/**
	 * Tokens are taken between commas, and StringTokenizer skips empty ones, so "1,,2" gives
	 * ["+1", "+2"] and an empty field gives an empty list. Spaces inside a token are kept. A new
	 * list is built on every call.
	 */
	public List<String> getPhones() {
		List<String> phones = new ArrayList<>();

		StringTokenizer st = new StringTokenizer(this.phone, ",");
		while (st.hasMoreTokens()) {
			phones.add("+" + st.nextToken());	
		}
		
		return phones;
		
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getChange_date() {
		return change_date;
	}

	public void setChange_date(String change_date) {
		this.change_date = change_date;
	}
}
