/*
 * Holds one penalty record as ids and strings, and turns its minimum and maximum size fields into
 * display text that includes an amount computed from minzp. getMinSum and getMaxSum apply the same
 * steps, each to its own field.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;

public class Penalty implements Serializable {
	private Long id;
	private String title;
	private String description;
	private Long right_id;
	private String right;
	private String min_size;
	private String max_size;
	private String minzp;
	private String change;
	private String change_date;

	public Penalty(Long id, String title, String description, Long right_id, String right, String min_size, String max_size, String minzp,
			String change, String change_date) {
		super();
		this.id = id;
		this.title = title;
		this.description = description;
		this.right_id = right_id;
		this.right = right;
		this.min_size = min_size;
		this.max_size = max_size;
		this.minzp = minzp;
		this.change = change;
		this.change_date = change_date;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getRight_id() {
		return right_id;
	}

	public void setRight_id(Long right_id) {
		this.right_id = right_id;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public String getMin_size() {
		return min_size;
	}

	public void setMin_size(String min_size) {
		this.min_size = min_size;
	}

	public String getMax_size() {
		return max_size;
	}

	public void setMax_size(String max_size) {
		this.max_size = max_size;
	}

	public String getMinzp() {
		return minzp;
	}

	public void setMinzp(String minzp) {
		this.minzp = minzp;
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

	/**
	 * The part before the first slash is read as a number and multiplied by minzp, and each slash
	 * is replaced by that product in parentheses with no decimals. For example, min_size "5/" and
	 * minzp "100" give "5 (500 сум) ". If nothing comes before the slash, the slashes are simply
	 * removed, and an empty field gives "". A non-numeric part or a non-numeric minzp throws
	 * NumberFormatException.
	 */
	public String getMinSum() {
		String result = "";
		if (!min_size.equals("")) {
			// The -1 limit keeps empty pieces, so a field of just "/" yields an empty first piece
			// rather than an empty array and an index error.
			String tmp = min_size.split("/", -1)[0].trim();
			
			if (!tmp.equals("")) {				
				double count = Double.valueOf(minzp) * Double.valueOf(tmp);
				result = min_size.replaceAll("/", " (" + String.format("%.0f сум", count) + ") ");
			} else {
				result = min_size.replace("/", "");
			}			
		}
		
		return result;
	}

	/**
	 * Same steps as getMinSum, applied to max_size.
	 */
	public String getMaxSum() {
		String result = "";
		if (!max_size.equals("")) {
			String tmp = max_size.split("/", -1)[0].trim();
			
			if (!tmp.equals("")) {				
				double count = Double.valueOf(minzp) * Double.valueOf(tmp);
				result = max_size.replaceAll("/", " (" + String.format("%.0f сум", count) + ") ");
			} else {
				result = max_size.replace("/", "");
			}
		}

		return result;
	}
}
