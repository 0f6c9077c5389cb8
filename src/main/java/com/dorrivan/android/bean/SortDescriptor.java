package com.dorrivan.android.bean;

/**
 * One sort key of CriteriaDescriptor.sortObj: the field and its order code (SFAjax's demo uses 2).
 */
public class SortDescriptor extends BaseBean {
	String field;

	int order;

	@Override
	public String toString() {
		return "SortDescriptor [field=" + field + ", order=" + order + "]";
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
