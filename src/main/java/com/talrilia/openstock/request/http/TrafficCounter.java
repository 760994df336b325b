/*
 * Keeps one static running total of bytes, starting at zero, that addBytes increments.
 */
package com.talrilia.openstock.request.http;

/*流量计数器  */

public class TrafficCounter {
	 /**
		 * 总流量
		 */
		public static long totalBytes = 0;
		/**
		 * 流量加载方法
		 * @param bytes 流量数字
		 */
		public static void addBytes(long bytes) {
			totalBytes += bytes;
		}
}
