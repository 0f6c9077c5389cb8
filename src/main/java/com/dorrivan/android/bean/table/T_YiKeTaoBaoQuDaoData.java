/*
 * Serializable row bean for one TaoBao channel record, made of long ids and string descriptors. It
 * has only getters and setters. It inherits isChangeSerial (false) and getPrimaryKey ("id")
 * unchanged from TableBaseBean, and "id" lines up with the long id field here.
 */
package com.dorrivan.android.bean.table;

public class T_YiKeTaoBaoQuDaoData extends TableBaseBean {
	/**
	 * Fixed serial version, so serialized instances stay readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 387722946281634636L;
	/**
	 * The id fields are long, unlike the int id in the SMS-send bean.
	 */
	long id;
	long relation_id;
	long special_id;
	String rtag;
	String root_pid;
	String relation_app;
	/**
	 * The creation date is kept as raw text; nothing here parses or checks its format.
	 */
	String create_date;
	String account_name;

	String real_name;
	String offline_scene;
	String online_scene;
	String note;

	public T_YiKeTaoBaoQuDaoData() {

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRelation_id() {
		return relation_id;
	}

	public void setRelation_id(long relation_id) {
		this.relation_id = relation_id;
	}

	public long getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(long special_id) {
		this.special_id = special_id;
	}

	public String getRtag() {
		return rtag;
	}

	public void setRtag(String rtag) {
		this.rtag = rtag;
	}

	public String getRoot_pid() {
		return root_pid;
	}

	public void setRoot_pid(String root_pid) {
		this.root_pid = root_pid;
	}

	public String getRelation_app() {
		return relation_app;
	}

	public void setRelation_app(String relation_app) {
		this.relation_app = relation_app;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getOffline_scene() {
		return offline_scene;
	}

	public void setOffline_scene(String offline_scene) {
		this.offline_scene = offline_scene;
	}

	public String getOnline_scene() {
		return online_scene;
	}

	public void setOnline_scene(String online_scene) {
		this.online_scene = online_scene;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
