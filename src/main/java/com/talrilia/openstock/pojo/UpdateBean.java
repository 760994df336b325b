/*
 * Response bean adding one updateStr string to RootPojo's code and desc.
 */
package com.talrilia.openstock.pojo;

/**
 * 自动更新实体类
 * 
 * 
 */
public class UpdateBean extends RootPojo {
	private static final long serialVersionUID = 4425709363004489582L;
	public String updateStr;
}
