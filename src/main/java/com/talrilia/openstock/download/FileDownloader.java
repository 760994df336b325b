/*
 * Downloads one file over HTTP into the root of external storage and reports progress to a
 * caller-supplied Handler. The constructor opens the connection, reads the status, length and file
 * name, and deletes any older file with that name. startDownload then streams the body on a
 * background thread over that same connection. Each chunk, the finish and any failure are posted
 * with what 1, 2 or -1, and every message carries the running byte count under "size".
 */
package com.talrilia.openstock.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.talrilia.openstock.util.Logger;
import com.talrilia.openstock.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloader {
	
	public final int STATE_IDLE = 0;
	public final int STATE_ACTIVE = 1;
	public int state = -1;

	/**
	 * Running byte count; the download thread increments it, and it is copied into every progress
	 * message.
	 */
	private int downloaded = 0;
	private int fileSize = 0;
	private String fileName = "Unkown fileName";
	public File file;
	private DownloadThread thread;
	private String url;
	private HttpURLConnection connection;
	private Handler handler;
	private final String serverHost = "10.0.0.172";

	public int getFileSize() {
		return fileSize;
	}

	protected void addDownloadedSize(int size) {
		downloaded += size;
	}

	public String getFileName() {
		return fileName;
	}

	public int getDownloaded() {
		return downloaded;
	}

	private String resolveFileName(HttpURLConnection connection) {
		String resultfileName = this.url.substring(this.url
				.lastIndexOf('/') + 1);
		if (resultfileName == null || "".equals(resultfileName.trim())) {
			for (int i = 0;; i++) {
				String headerValue = connection.getHeaderField(i);
				if (headerValue == null) {
					resultfileName = UUID.randomUUID() + ".tmp";
					break;
				}
				if ("content-disposition".equalsIgnoreCase(connection
						.getHeaderFieldKey(i))) {
					Matcher m = Pattern.compile(".*filename=(.*)").matcher(
							headerValue.toLowerCase());
					if (m.find()) {
						resultfileName = m.group(1);
						break;
					}
				}
			}
		}
		// Only the last path segment is kept, so the file always lands directly in the storage
		// root; empty, . and .. become a random .tmp name.
		String baseName = new File(resultfileName).getName();
		if ("".equals(baseName.trim()) || ".".equals(baseName)
				|| "..".equals(baseName)) {
			baseName = UUID.randomUUID() + ".tmp";
		}
		return baseName;
	}

	/**
	 * Does its network I/O synchronously. Any exception, including the one thrown for a missing
	 * length, is caught and printed here: file stays null and no message is sent. Only a non-200
	 * status posts the error message.
	 */
	public FileDownloader(Handler handler, String url) {
		try {
			String originHost=null;
			this.url = url;
			// 此处判断状态
			if (this.state == STATE_ACTIVE) {
				originHost = extractHost(url);
				this.url = this.url.replace(originHost, serverHost);
			}

			URL urlAddress = new URL(this.url);
			this.handler = handler;
			File sdCardRoot = Environment.getExternalStorageDirectory();
			if (!sdCardRoot.exists()) {
				sdCardRoot.mkdirs();
			}
			if (connection != null) {
				connection.disconnect();
			}
			// 创建连接
			connection = (HttpURLConnection) urlAddress.openConnection();
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			if (this.state == STATE_ACTIVE) {
				connection.setRequestProperty("X-Online-Host", originHost);
			}
			connection.setRequestMethod("GET");
			connection
					.setRequestProperty("Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			connection.setRequestProperty("Accept-Language", "zh-CN");
			connection.setRequestProperty("Referer", url);
			connection.setRequestProperty("Charset", "UTF-8");
			connection
					.setRequestProperty("User-Agent",
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.connect();
			// print headers
			logHeaders(connection);
			if (connection.getResponseCode() == 200) {
				// getContentLength returns -1 when the length is unknown, and a positive size is
				// required to go on.
				this.fileSize = connection.getContentLength();
				if (this.fileSize <= 0) {
					throw new RuntimeException("Unkown file size ");
				}
				this.fileName = resolveFileName(connection);

				// Writing later starts at offset 0 without truncating, so the old copy is removed
				// first; otherwise a shorter new download would keep the old file's trailing
				// bytes.
				deleteFile(fileName);
				file = new File(sdCardRoot.getPath() + "/" + fileName);
			} else {
				this.sendErrorMessage(this.handler);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

		/**
		 * Needs a constructor that succeeded; with a null connection or file, the thread fails and
		 * posts the error message.
		 */
		public void startDownload() {
		thread = new DownloadThread();
		thread.start();
	}

	private void downloadToFile(HttpURLConnection connection, File file) {
		InputStream is = null;
		RandomAccessFile savedFile = null;
		try {
			is = connection.getInputStream();

			byte buf[] = new byte[1024];
			int numread;

			// In rwd mode, each chunk's content is written through to storage before write
			// returns.
			savedFile = new RandomAccessFile(file, "rwd");
			savedFile.seek(0);
			while ((numread = is.read(buf, 0, buf.length)) != -1) {
				savedFile.write(buf, 0, numread);
				this.addDownloadedSize(numread);
				// Posts one size message per read of up to 1024 bytes.
				this.sendSizeMessage(this.handler);
			}
			if (savedFile != null) {
				savedFile.close();
			}
			if (is != null) {
				is.close();
			}
			this.sendFinishMessage(this.handler);
			this.logMessage("已经下载完成");
				thread = null;
		} catch (Exception ex) {
			this.sendErrorMessage(this.handler);
		}finally{
			try {
				if (savedFile != null) {
					savedFile.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {}
		}
	}

	/**
	 * 删除文件
	 */
	private boolean deleteFile(String fileName) {
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath()
					+ "/" + fileName);
			if (file == null || !file.exists() || file.isDirectory()) {
				return false;
			}
			file.delete();
		} catch (Exception ex) {
		}
		return true;
	}

	private class DownloadThread extends Thread {
		@Override
		public void run() {
			downloadToFile(connection, file);
		}
	}
	
	private void sendSizeMessage(Handler handler) {
		this.sendProgressMessage(handler, 1, "size", this.getDownloaded(), 0);

	}

	private void sendFinishMessage(Handler handler) {
		this.sendProgressMessage(handler, 2, "isFinish", 0, 0);
	}

	private void sendErrorMessage(Handler handler) {
		this.sendProgressMessage(handler, -1, "Error", -1, 0);
	}

	/**
	 * Every message carries the current count under size. key and value are added only when flag
	 * is 0, which every shown caller passes, so the size message simply rewrites the same entry.
	 */
	private void sendProgressMessage(Handler handler, int messageId,
			String key, int value, int flag) {
		Message msg = new Message();
		msg.what = messageId;
		msg.getData().putInt("size", this.getDownloaded());
		if (flag == 0)
			msg.getData().putInt(key, value);

		handler.sendMessage(msg);
	}

	public void installApk(Context context) {
		try {
			Intent apkIntent = new Intent(Intent.ACTION_VIEW);
			// The context may not be an Activity, and starting an activity from any other context
			// requires a new task.
			apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			apkIntent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(apkIntent);
		} catch (Exception ex) {
			ToastUtil.showError();
		}
	}

    /**
     * Walks header indices until getHeaderField returns null; the status line at index 0 usually
     * has a null key. A repeated key keeps its first position but its last value.
     */
    public static Map<String, String> getResponseHeaders(HttpURLConnection conn) {
        Map<String, String> rspHeaders = new LinkedHashMap<String, String>();
        for (int i = 0; ; i++) {
            String fieldValue =conn.getHeaderField(i);
            if (fieldValue == null)
                break;
            rspHeaders.put(conn.getHeaderFieldKey(i), fieldValue);
        }
        return rspHeaders;
    }
    
    
    public static void logHeaders(HttpURLConnection conn) {
        for (Map.Entry<String, String> entry : getResponseHeaders(conn).entrySet()) {
            StringBuilder sb = new StringBuilder();
            if (entry.getKey() != null) {
                sb.append(entry.getKey()).append(":");
            }
            sb.append(entry.getValue());
            logMessage(sb.toString());
        }
    }
    
    private static void logMessage(String msg) {
    }
	
  private String extractHost(String originUrl){
      int startPos= originUrl.indexOf("http://") + "http://".length();
      int endPos = originUrl.indexOf("com") + "com".length();
      return originUrl.substring(startPos,endPos);
  }
  

  	/**
  	 * Acts only when external storage is mounted. Among the .apk files in its root, it deletes one
  	 * fixed name, matched ignoring case, and any name starting with the package prefix, matched
  	 * with case. All exceptions are ignored.
  	 */
  	public static void clearOldDownloads() {
		try {
			if (StorageUtil.isStorageMounted()) {

				File sdCardRoot = Environment.getExternalStorageDirectory();
				File[] files = sdCardRoot.listFiles(new ApkFileFilter());
				if (files != null && files.length != 0) {
					for (File file : files) {
						if (!file.isFile()) {
							continue;
						}
						Logger.log("FileDownLoaderUtil", file.getName());
						if (file.getName().equalsIgnoreCase("hexuntgzm.apk")) {
							file.delete();
						}
						if (file.getName().startsWith("com.talrilia.openstock")) {
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) {
		}

	}
}
