/*
 * Holds serializable per-user test state: firstContact starts as true, while the test count and
 * rating stay at zero until set, and there is no logic beyond the getters and setters.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;

public class Profile implements Serializable {
	private boolean firstContact = true;
	private int testCount;
	private double testRating;

	public boolean isFirstContact() {
		return firstContact;
	}

	public void setFirstContact(boolean firstContact) {
		this.firstContact = firstContact;
	}

	public int getTestCount() {
		return testCount;
	}

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	public double getTestRating() {
		return testRating;
	}

	public void setTestRating(double testRating) {
		this.testRating = testRating;
	}

}
