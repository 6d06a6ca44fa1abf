/*
 * Holds a user's token and profile, fixed by the constructor; id starts at 0 and is set later
 * through setId, the only mutator.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;

public class User implements Serializable {
	private long id;
	private String token;
	private String name;
	private String surname;
	/**
	 * yyyy-MM-dd
	 */
	private String birthday;
	/**
	 * 0 male, 1 female
	 */
	private int sex;

	/**
	 * The user before registration is named "guest"; the app checks that name.
	 */
	public User() {
		// The guest gets an empty token, surname and birthday, and sex 0, which the sex field
		// marks as male.
		this("", "guest", "", "", 0);
	}

	public User(String token, String name, String surname, String birthday, int sex) {
		super();
		this.token = token;
		this.name = name;
		this.surname = surname;
		this.birthday = birthday;
		this.sex = sex;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public String getName() {
		return name;
	}

	public String getSurname() {
		return surname;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getSex() {
		return sex;
	}
}
