/*
 * Runs on HttpClient2's background thread and turns an HttpRequest into an OkHttp Request. It
 * appends the query pairs to the uri, adds the caller's headers and a Cookie header from the
 * cookie store, and for POST builds a body chosen by the body type. The finished request goes to
 * HttpClient2.enqueue. The only early exit is a FILE_BASE64 file that cannot be read, which is
 * reported through postError.
 */
package com.talrilia.base.http;

import android.text.TextUtils;

import com.talrilia.base.parser.Parser;
import com.talrilia.base.log.Logger;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.http.NameValuePair;

class RequestRunnable implements Runnable {
    final HttpRequest params;
    final Parser parser;
    final ResultCallback callback;
    final HttpClient2 client;

    RequestRunnable(HttpClient2 client,HttpRequest params, Parser parser,ResultCallback callback) {
        this.client = client;
        this.params = params;
        this.parser = parser;
        this.callback = callback;
    }

    public void run() {
        //建立请求表单
        URI httpUrl = client.appendParams(params.getUri(),params.getQueryParams());
        // Uses the host of the uri as given. appendParams adds only a query, so the host is the
        // same.
        String cookieHeader = client.cookieStore.buildCookieHeader(params.getUri().getHost(), params.getCookieFilter());
        Request.Builder builder = new Request.Builder();
        // headers replaces every header already on the builder, so it must run before addHeader or
        // the Cookie header would be lost.
        if (params.getHeaders() != null) {
            builder.headers(params.getHeaders());
        }
        if (!TextUtils.isEmpty(cookieHeader)) {
            builder.addHeader("Cookie", cookieHeader);
        }
        Request request = null;
        RequestBody requestBody = null;
        if ("GET".equals(params.getMethod())) {
            request = builder.url(httpUrl.toString()).build();
        } else if ("POST".equals(params.getMethod())) {
            if("JSON".equals(params.getBodyType())){
                // Sends the body string as UTF-8 JSON.
                requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),params.getBody());
            }else if("VALUE_NAME".equals(params.getBodyType())){
                // Uses OkHttp's own form encoder. Null form params give an empty form body.
                FormEncodingBuilder formBuilder = new FormEncodingBuilder();
                if(params.getFormParams()!=null){
                    for(NameValuePair pair:params.getFormParams()){
                        formBuilder.add(pair.getName(),pair.getValue());
                    }
                }
                requestBody = formBuilder.build();
            }else if("FILE_BASE64".equals(params.getBodyType())){
                RequestBody fbody;
                // Bytes take priority over the path. Either way the Base64 text goes under the
                // field name first, followed by the form pairs in one urlencoded body.
                if(params.getFileData()!=null){
                    FormBodyBuilder formBuilder = new FormBodyBuilder(params.getFileData(),params.getFieldName());
                    fbody = formBuilder.addParams(params.getFormParams()).build();
                }else{
                    File file = new File(params.getFilePath());
                    try {
                        FormBodyBuilder formBuilder = new FormBodyBuilder(file,params.getFieldName());
                        fbody = formBuilder.addParams(params.getFormParams()).build();
                    } catch (IOException e) {
                        // An unreadable file fails the request, which is not sent without it.
                        client.postError(null,e,callback);
                        return;
                    }
                }
                // Only the two file body types are wrapped, so only they get the progress
                // listener.
                requestBody = new ProgressRequestBody(fbody,params.getProgressListener());
            }else if("FILE".equals(params.getBodyType())){
                File file = new File(params.getFilePath());
                MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
                if(params.getFormParams()!=null){
                    for(NameValuePair pair:params.getFormParams()){
                        multipartBuilder.addFormDataPart(pair.getName(), pair.getValue());
                    }
                }
                // The form pairs are added before this part, so they come first in the body. The
                // file part carries the field name and the file's base name and is sent as
                // octet-stream.
                multipartBuilder.addPart(Headers.of("Content-Disposition",
                                "form-data; name=\"" +
                                        params.getFieldName() + "\";filename=\"" +
                                        file.getName() + "\""),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
                RequestBody fbody =  multipartBuilder.build();
                requestBody = new ProgressRequestBody(fbody,params.getProgressListener());
            }
            request =  builder.url(httpUrl.toString()).post(requestBody).build();
        }
        Logger.debug("httpUrl",httpUrl.toString());
        client.enqueue(request,parser,callback);
    }
}
