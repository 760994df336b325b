/*
 * Receives the MD5 digest that FileHasher computes for a file and uses it to start the real
 * upload. With a digest, it sends a POST of body type FILE, putting the file under field fid and
 * sending the digest and byte length as form fields. The reply is parsed by JsonParser into
 * UploadResult and delivered to the result callback. A null digest never reaches the network; it
 * becomes a RequestError on that same callback, so the caller learns about hashing and upload
 * failures in one place.
 */
package com.talrilia.openstock.teacher.common;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.http.HttpClient2;
import com.talrilia.base.http.HttpRequest;
import com.talrilia.base.http.ProgressListener;
import com.talrilia.base.http.ResultCallback;
import com.talrilia.base.parser.JsonParser;
import com.talrilia.openstock.teacher.bean.UploadResult;
import com.talrilia.openstock.teacher.helper.FileHasher.HashCallback;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class Md5UploadListener implements HashCallback 
{
	final ProgressListener progressListener;
	final File file;
	final String filePath;
	final ResultCallback<UploadResult> resultListener;
	final TeacherApi api;
	
	Md5UploadListener(TeacherApi api,File file,String filePath,ProgressListener progressListener,ResultCallback<UploadResult> resultListener)
	{
		this.api = api;
		this.file = file;
		this.filePath = filePath;
		this.progressListener = progressListener;
		this.resultListener = resultListener;
	}
	
	@Override
	public void onHashed(String md5) 
	{
		if(md5 != null)
		{
			List<NameValuePair> formParames = new ArrayList<NameValuePair>();
			formParames.add(new BasicNameValuePair("fmd5", md5));
			// File.length() returns 0 for a file that does not exist, so in that case fsize would
			// be sent as 0.
			formParames.add(new BasicNameValuePair("fsize", String.valueOf(file.length())));
			HttpRequest uploadRequest = new HttpRequest.Builder()
										.setUri(URI.create("https://uploadmedia.wiapi.stockapp.example/upload"))
										.setBodyType("FILE")
										.setFilePath(filePath)
										.setFormParams(formParames)
										.setFieldName("fid")
										.setProgressListener(progressListener)
										.setMethod("POST")
										.build();
			HttpClient2.getInstance().request(uploadRequest,new JsonParser(UploadResult.class), resultListener);
		}
		else
		{
			// The null check means a failed hash with no listener is dropped without any report.
			if(resultListener!=null) resultListener.onError(new RequestError("md5 error"));
		}
	}
}
