/*
 * Response bean adding a single result string to RootPojo's code and desc.
 */
package com.talrilia.openstock.pojo;

public class InstructionBean extends RootPojo {
	private static final long serialVersionUID = -1417452568695886623L;
	public String result;
}
