/*
 * Filled from server XML by LoginBindingSinaTask.readUser and saved as part of a serialized list
 * on disk. ModifyUserInfoTask changes it when the avatar is uploaded. Every field is
 * non-transient, so the showDelete and checked flags are written to disk along with the account
 * data.
 */
package com.caltarel.eat.user.entity;

import java.io.Serializable;

/**
 * A member stored in userlist.code: the account, its constitution result and its avatar.
 */
public class User implements Serializable {

	/**
	 * Must stay 1L. Java serialization rejects a list written under another value, so changing it
	 * makes the saved member file unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String	userid;
	private String	name;
	private String	email;
	private String	pwd;
	/**
	 * Filled from the tizhi element, together with resultId and habituDate. All three stay null
	 * when the server omits that element.
	 */
	private String	habitus;
	private String	resultId;
	private String	habituDate;
	/**
	 * Taken from the server's photo field. After a successful upload it is set to modiPath if it
	 * was empty.
	 */
	private String	head;
	private String	modiPath;//修改后的头像本地路径
	/**
	 * Default to false. Because they are serialized, their values are saved with the file too.
	 */
	private boolean	showDelete;
	private boolean	checked;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getHabitus() {
		return habitus;
	}
	public void setHabitus(String habitus) {
		this.habitus = habitus;
	}
	public String getResultId() {
		return resultId;
	}
	public void setResultId(String resultId) {
		this.resultId = resultId;
	}
	public String getHabituDate() {
		return habituDate;
	}
	public void setHabituDate(String habituDate) {
		this.habituDate = habituDate;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getModiPath() {
		return modiPath;
	}
	public void setModiPath(String modiPath) {
		this.modiPath = modiPath;
	}
	public boolean isShowDelete() {
		return showDelete;
	}
	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
