/*
 * Lists the names initRequestPath compares its argument against.
 */
package com.cytalix.emp.util.constants;

public enum Shenfen {
	/**
	 * Only TY, JS and GS change the base there.
	 */
	GS,XJ,LN,CQ,JZ,CP,TY	,JS
}
