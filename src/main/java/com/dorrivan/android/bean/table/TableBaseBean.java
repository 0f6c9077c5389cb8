/*
 * Serializable base for table beans, with overridable default hooks.
 */
package com.dorrivan.android.bean.table;

import java.io.Serializable;

public class TableBaseBean implements Serializable{
	public Boolean isChangeSerial(){
		return false;
	}
	public String getPrimaryKey(){
		return "id";
	}
}
