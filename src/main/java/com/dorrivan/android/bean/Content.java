package com.dorrivan.android.bean;

/**
 * Generic server record of /content/getAppData, order uploads and the "notify" extra. The meaning
 * of each para depends on contentType (or fatherTypes); unset fields are null and priority 0.
 */
public class Content extends BaseBean {
	String name;

	String contentType;

	String fatherTypes;

	String para;

	String para1;

	String para2;

	String para3;

	String para4;

	String para5;

	String imgUrl;

	int priority;

	public Content() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFatherTypes() {
		return fatherTypes;
	}

	public void setFatherTypes(String fatherTypes) {
		this.fatherTypes = fatherTypes;
	}

	public String getPara() {
		return para;
	}

	public void setPara(String para) {
		this.para = para;
	}

	public String getPara1() {
		return para1;
	}

	public String getPara2() {
		return para2;
	}

	public String getPara3() {
		return para3;
	}

	public void setPara3(String para3) {
		this.para3 = para3;
	}

	public String getPara4() {
		return para4;
	}

	public void setPara4(String para4) {
		this.para4 = para4;
	}

	public String getPara5() {
		return para5;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getPriority() {
		return priority;
	}
}
