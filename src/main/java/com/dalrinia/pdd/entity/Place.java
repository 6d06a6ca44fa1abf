/*
 * Holds one place record with its category, contact text, payment fields and rating, and derives
 * two values from its raw strings. getPhonesList splits the comma-separated phones, and
 * getLocation turns the geocode string into an Android Location. The rating starts at zero and
 * changes only through setRating, because the constructor does not take it.
 */
package com.dalrinia.pdd.entity;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Place implements Serializable {
	private Long id;
	private Long category_id;
	private String name;
	private String address;
	private String phones;
	private String geocode;
	private String link;
	private String content;
	private int uz_card;
	private int visa;
	private double rating = 0;
	private String change;
	private String change_date;

	public Place(Long id, Long category_id, String name, String address, String phones, String geocode, String link, String content, int uz_card, int visa,
			String change, String change_date) {
		super();
		this.id = id;
		this.category_id = category_id;
		this.name = name;
		this.address = address;
		this.phones = phones;
		this.geocode = geocode;
		this.link = link;
		this.content = content;
		this.uz_card = uz_card;
		this.visa = visa;
		this.change = change;
		this.change_date = change_date;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCategory_id() {
		return category_id;
	}

	public void setCategory_id(Long category_id) {
		this.category_id = category_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Empty pieces between commas are skipped and each number gets a leading plus sign, so "1,2"
	 * yields ["+1", "+2"]; an empty phones string gives an empty list.
	 */
	public List<String> getPhonesList() {
		List<String> phonesList = new ArrayList<>();

		StringTokenizer st = new StringTokenizer(this.phones, ",");
		while (st.hasMoreTokens()) {
			phonesList.add("+" + st.nextToken());
		}

		return phonesList;
	}

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public String getGeocode() {
		return geocode;
	}

	public void setGeocode(String geocode) {
		this.geocode = geocode;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUz_card() {
		return uz_card;
	}

	public void setUz_card(int uz_card) {
		this.uz_card = uz_card;
	}

	public int getVisa() {
		return visa;
	}

	public void setVisa(int visa) {
		this.visa = visa;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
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
	 * geocode is read as latitude, then longitude, separated by a comma, so "10.5,20.25" gives
	 * latitude 10.5 and longitude 20.25. Extra tokens are ignored, fewer than two throw
	 * NoSuchElementException, and non-numeric text throws NumberFormatException. The provider name
	 * is fixed, and a new Location is built on each call.
	 */
	public Location getLocation() {
		Location location = new Location("place");
		StringTokenizer st = new StringTokenizer(this.geocode, ",");
		location.setLatitude(Double.parseDouble(st.nextToken()));
		location.setLongitude(Double.parseDouble(st.nextToken()));
		
		return location;
	}

}
