/*
 * Bean for one test question. Each of the seven fields has a plain getter and setter with no
 * checks; id and num are int, and the rest are String.
 */
package com.caltarel.eat.constitution.entity;

/**
 * One question of the constitution test: its type (section), number, text, display flag and the
 * chosen answer.
 */
public class Habitus {

	private int		id;
	private int		num;
	private String	type;
	private String	question;
	/**
	 * flag is a String, so callers compare its text rather than a boolean.
	 */
	private String	flag;
	private String	correct_answer;
	private String	onclick;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	/**
	 * The getter and setter keep the underscore of the field name, as in getCorrect_answer.
	 */
	public String getCorrect_answer() {
		return correct_answer;
	}
	public void setCorrect_answer(String correct_answer) {
		this.correct_answer = correct_answer;
	}
	public String getOnclick() {
		return onclick;
	}
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
}
