/*
 * Holds one test question with up to five answer options. The constructor always builds five
 * TestAnswer entries numbered 1 to 5 in input order, and shuffle then drops the unused ones and
 * puts the rest in random order.
 */
package com.dalrinia.pdd.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Test implements Serializable {
	private int id;
	private String question;
	private List<TestAnswer> answers;
	private int have_img = 0;
	private String change_date;

	public Test(int id, String question, String answ1, String answ2, String answ3, String answ4, String answ5, int have_img, String change_date) {
		super();
		this.id = id;
		this.question = question;
		this.answers = new ArrayList<>();
		answers.add(new TestAnswer(1, answ1));
		answers.add(new TestAnswer(2, answ2));
		answers.add(new TestAnswer(3, answ3));
		answers.add(new TestAnswer(4, answ4));
		answers.add(new TestAnswer(5, answ5));
		this.have_img = have_img;
		this.change_date = change_date;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}



	public int getHave_img() {
		return have_img;
	}



	public void setHave_img(int have_img) {
		this.have_img = have_img;
	}



	public String getChange_date() {
		return change_date;
	}



	/**
	 * Answers whose text is empty or the literal string "null" are dropped before shuffling, so a
	 * question with three filled options ends with three in random order. The answers field is
	 * replaced by a new list, so a list taken earlier from getAnswers keeps its old entries and
	 * order.
	 */
	public void shuffle() {
		List<TestAnswer> tmp = new ArrayList<>();
		
		for (int i = 0; i < this.answers.size(); i++) {
			TestAnswer answer = this.answers.get(i);
			if (!answer.getAnswer().equals("null") && !answer.getAnswer().equals("")) {
				tmp.add(answer);
			}
		}

		answers = tmp;
		
		Collections.shuffle(this.answers);
	}
	

	public List<TestAnswer> getAnswers() {
		return answers;
	}


	public void setChange_date(String change_date) {
		this.change_date = change_date;
	}

}
