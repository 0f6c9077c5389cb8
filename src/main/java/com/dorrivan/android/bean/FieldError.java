package com.dorrivan.android.bean;

/**
 * One field's error in ErrorObj.fldErrors: the field name and its message.
 */
public class FieldError {
	String field;

	String errorMessage;
}
