package com.dorrivan.android.bean;

import java.util.Arrays;

/**
 * One filter of CriteriaDescriptor: field, operator (e.g. "like") and the operator's targets.
 */
public class FilterDescriptor extends BaseBean {
	String field;

	String op;

	String[] opTarget;

	@Override
	public String toString() {
		return "FilterDescriptor [field=" + field + ", op=" + op + ", opTarget="
				+ Arrays.toString(opTarget) + "]";
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setOpTarget(String[] opTarget) {
		this.opTarget = opTarget;
	}
}
