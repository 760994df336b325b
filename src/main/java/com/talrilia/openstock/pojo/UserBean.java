/*
 * Login bean that can be filled from XML: fetchFromXmlByDom parses the stream with DOCTYPE
 * declarations disabled, then copies the text of the first islogin, userid, username, photo,
 * token, loginStateCookie and snapCookie elements into the matching fields.
 */
package com.talrilia.openstock.pojo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 用户登录实体bean
 * 
 */
public class UserBean extends RootPojo {

	private static final long serialVersionUID = -7222000822358352684L;
	public boolean islogin;
	public String userid;
	public String username;
	public String photo;
	public String token;
	public String loginStateCookie;
	public String snapCookie;

	/**
	 * DOM 方式解析XML
	 * @param is XML数据
	 * @return login实体bean
	 */
	public static UserBean fetchFromXmlByDom(InputStream is) {
		// 1.构建DocumentBuilderFactory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		// Stays null when the builder cannot be created or the stream fails to read or parse, so
		// callers must null-check the result.
		UserBean userBean = null;
		try {
			// 2.构建DocumentBuilder
			DocumentBuilder db = dbf.newDocumentBuilder();
			// 3.构建Document
			Document doc = db.parse(is);
			// 4.构建Document根Element
			Element el = doc.getDocumentElement();
			// Created only after parsing succeeds; each lookup below assumes its tag exists and
			// has a child node, otherwise item(0) or getFirstChild() yields null and an uncaught
			// NullPointerException leaves the method.
			userBean = new UserBean();
			// 5.解析xml获取用户信息各节点的值
			userBean.islogin = Boolean.parseBoolean(el.getElementsByTagName("islogin").item(0)
					.getFirstChild().getNodeValue());
			userBean.userid = el.getElementsByTagName("userid").item(0)
					.getFirstChild().getNodeValue();
			userBean.username = el.getElementsByTagName("username")
					.item(0).getFirstChild().getNodeValue();
			userBean.photo = el.getElementsByTagName("photo").item(0)
					.getFirstChild().getNodeValue();
			userBean.token = el.getElementsByTagName("token").item(0)
					.getFirstChild().getNodeValue();
			userBean.loginStateCookie = el
					.getElementsByTagName("loginStateCookie").item(0)
					.getFirstChild().getNodeValue();
			userBean.snapCookie = el.getElementsByTagName("snapCookie")
					.item(0).getFirstChild().getNodeValue();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return userBean;
	}
}
