package com.dorrivan.android.bean.table;

/**
 * Owner record answered by /udian/getUDianData; only SFAjax's demo names it, as a whole.
 */
public class T_UDOwner extends TableBaseBean {
}
