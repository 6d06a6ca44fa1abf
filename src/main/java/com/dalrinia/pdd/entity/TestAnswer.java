/*
 * Pairs an answer's number within its question with its text; TestAdapter shows the text and
 * reports the number as the row's item id.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;

public class TestAnswer implements Serializable {
	/**
	 * The answer's number in the question, 1 to 5; number 1 is the right answer.
	 */
	private int id;
	private String answer;

	public TestAnswer(int id, String answer) {
		super();
		this.id = id;
		this.answer = answer;
	}

	public int getId() {
		return id;
	}

	public String getAnswer() {
		return answer;
	}
}
