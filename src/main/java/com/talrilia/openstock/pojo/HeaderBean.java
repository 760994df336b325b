/*
 * Head picture bean with a static parser that reads an XML stream through DOM and fills headerId
 * from the first PhotoID element; the constants name the XML tags.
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

public class HeaderBean extends RootPojo {
	private static final long serialVersionUID = -1968117491929119606L;
	public static final String HEADER_ROOT = "TalriLiaMobileUserFace";
	public static final String HEADER_ID = "PhotoID";
	public static final String HEADER_URL = "PhotoUrl";
	public String headerId;
	public String headerUrl;
	
	/**
	 * DOM 方式解析XML
	 * @param is XML数据
	 * @return 头像实体bean
	 */
	public static HeaderBean fetchFromXmlByDom(InputStream is) {
		// 1.构建DocumentBuilderFactory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		// Remains null if the builder cannot be created or the stream fails to read or parse; in
		// those cases the stack trace is printed and null is returned.
		HeaderBean headerBean = null;
		try {
			// 2.构建DocumentBuilder
			DocumentBuilder db = dbf.newDocumentBuilder();
			// 3.构建Document
			Document doc = db.parse(is);
			// 4.构建Document根Element
			Element el = doc.getDocumentElement();
			// If no PhotoID element exists or it has no child, the chained lookup throws
			// NullPointerException, which none of the catches handle.
			headerBean = new HeaderBean();
			// 5.解析xml获取PhotoID的值
			headerBean.headerId = el.getElementsByTagName(HeaderBean.HEADER_ID).item(0)
					.getFirstChild().getNodeValue();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return headerBean;
	}
}
