/*
 * Pairs an answer's position with a flag that tells whether it is the correct one; a plain mutable
 * holder with no checks.
 */
package com.dalrinia.pdd.bean;

public class Answer {

	int position;
	boolean trueAnswer;

	public Answer(int position, boolean trueAnswer) {
		this.position = position;
		this.trueAnswer = trueAnswer;
	}

	public int getPosition() {
		return position;
	}

	public boolean isTrueAnswer() {
		return trueAnswer;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTrueAnswer(boolean trueAnswer) {
		this.trueAnswer = trueAnswer;
	}

}
