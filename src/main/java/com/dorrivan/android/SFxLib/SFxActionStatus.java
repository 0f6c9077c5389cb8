/*
 * Status values for an action, with a lookup that falls back to StatusUnknown.
 */
package com.dorrivan.android.SFxLib;

public enum SFxActionStatus {
	StatusNoStart,
	StatusDoing,
	StatusDone,
	StatusUnknown;
	
	/**
	 * Uses an exact, case-sensitive name match. "statusdone" gives StatusUnknown rather than
	 * throwing as valueOf would, but a null text throws NullPointerException.
	 */
	public static SFxActionStatus valueFromText(String text)
	{
		for(SFxActionStatus v : SFxActionStatus.values())
		{
			if(text.equals(v.name())){
				return v;
			}
		}
		
		return SFxActionStatus.StatusUnknown;
	}
}
