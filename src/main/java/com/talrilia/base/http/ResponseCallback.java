/*
 * Receives OkHttp's result for one call and reports it on the main thread through mainHandler. A
 * 200 response is parsed by the given parser. A JsonParser reads the body as a UTF-8 stream, a
 * Converter reads it whole as a string, and the result is posted as a runnable that calls
 * onSuccess. Failures, errors and other status codes go through postError.
 */
package com.talrilia.base.http;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.talrilia.base.exception.ApiException;
import com.talrilia.base.exception.HttpException;
import com.talrilia.base.parser.Converter;
import com.talrilia.base.parser.JsonParser;
import com.talrilia.base.parser.Parser;
import com.talrilia.base.log.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;

class ResponseCallback implements Callback {
    final ResultCallback callback;
    final Parser parser;
    final Request request;
    final HttpClient2 client;
    ResponseCallback(HttpClient2 client,ResultCallback callback,Parser parser,Request request) {
        this.client = client;
        this.callback = callback;
        this.parser = parser;
        this.request = request;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        client.postError(request,e,callback);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // Only 200 counts as success. Codes such as 201 or 204 fall to the last branch and report
        // the generic HttpException.
        if (response.code() == 200) {
            try{
                if(parser instanceof JsonParser){
                    JsonReader reader = new JsonReader(new InputStreamReader(response.body().byteStream(), "UTF-8"));
                    final Object obj = ((JsonParser)parser).parse(reader);
                    client.mainHandler.post(new StreamResultRunnable(this,obj));
                }else if(parser instanceof Converter){
                   final Object obj = ((Converter)parser).convert(response.body().string());
                    client.mainHandler.post(new TextResultRunnable(this,obj));
                }
            }catch (IOException | JSONException | ApiException | HttpException | JsonSyntaxException e){
                client.postError(request,e,callback);
            }catch (Exception e){
                client.postError(request,null,callback);
            }
        }else if(response.code()>=400&&response.code()<=504){
            client.postError(request, new HttpException(response.code(), ""),callback);
        }else {
            client.postError(request,null,callback);
        }
        // Closed whatever the code, so the connection is given back.
        response.body().close();
        Logger.debug("TalriLiaHttpClient","response.code():"+response.code());
    }
}
