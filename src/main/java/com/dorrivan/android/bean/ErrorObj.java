/*
 * Error details made of one overall message and an array of per-field errors. The empty
 * constructor allows building an instance first and filling it through setters, while the
 * two-argument constructor sets both at once.
 */
package com.dorrivan.android.bean;

public class ErrorObj {
	private String errorMessage;
	
	private FieldError[] fldErrors;

	public ErrorObj(){}
	
	public ErrorObj(String errorMessage, FieldError[] fldErrors) {
		this.errorMessage = errorMessage;
		this.fldErrors = fldErrors;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public FieldError[] getFldErrors() {
		return fldErrors;
	}

	public void setFldErrors(FieldError[] fldErrors) {
		this.fldErrors = fldErrors;
	}	
}
