/*
 * Describes one HTTP call for RequestRunnable: the uri, the method, query and form pairs, headers,
 * a cookie filter and the inputs for a POST body. Instances are made only through Builder. Its
 * setters reject null for uri, method, the pair lists, file path, file data and field name. build
 * copies the builder's references as they are, so lists and arrays are shared with the builder,
 * not copied. build checks nothing itself, so setUri and setMethod must be called first:
 * RequestRunnable reads the uri's host and builds a request only for "GET" or "POST".
 */
package com.talrilia.base.http;

import com.squareup.okhttp.Headers;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HttpRequest {

    /**
     * Never null, because the builder starts with an empty ArrayList and setQueryParams rejects
     * null.
     */
    private List<NameValuePair> queryParams;
    private URI uri;
    /**
     * RequestRunnable compares this case-sensitively with "GET" and "POST".
     */
    private String method;
    private HashMap extras;
    private Object tag;
    private HashMap<URI, Map<String, List<String>>> cookies;
    private Headers headers;
    private String body;
    /**
     * RequestRunnable builds a POST body only for "JSON", "VALUE_NAME", "FILE_BASE64" and "FILE".
     * The setter accepts null.
     */
    private String bodyType;
    /**
     * For FILE_BASE64 these bytes are used when set, and filePath is read only otherwise.
     */
    private byte[] fileData;
    private String filePath;//文件路径
    private String fieldName;//文件上传的字段名称
    private ProgressListener progressListener;
    private ProgressListener downloadListener;
    /**
     * May be null, unlike queryParams. Each body builder in RequestRunnable checks for null before
     * iterating.
     */
    private List<NameValuePair> formParams;
    /**
     * Name of a stored cookie to leave out of the Cookie header. Null keeps every cookie.
     */
    private String cookieFilter;

    private HttpRequest(Builder builder) {
        this.queryParams = builder.queryParams;
        this.uri = builder.uri;
        this.method = builder.method;
        this.extras = builder.extras;
        this.cookies = builder.cookies;
        this.body = builder.body;
        // Without an explicit tag, the request itself serves as its tag.
        this.tag = builder.tag != null ? builder.tag : this;
        this.bodyType = builder.bodyType;
        this.formParams = builder.formParams;
        this.headers = builder.headers;
        this.filePath = builder.filePath;
        this.fieldName = builder.fieldName;
        this.progressListener = builder.progressListener;
        this.downloadListener = builder.downloadListener;
        this.fileData = builder.fileData;
        this.cookieFilter = builder.cookieFilter;
    }

    public List<NameValuePair> getQueryParams() {
        return queryParams;
    }

    public Headers getHeaders() {
        return headers;
    }

    public URI getUri() {
        return uri;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public String getBodyType() {
        return bodyType;
    }

    public List<NameValuePair> getFormParams() {
        return formParams;
    }

    public String getFilePath(){
        return filePath;
    }

    public byte[] getFileData(){
        return  fileData;
    }

    public String getFieldName(){
        return  fieldName;
    }


    public String getCookieFilter() {
        return cookieFilter;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * Fields keep their defaults until a setter runs. Only extras and queryParams start non-null.
     */
    public static class Builder {
        private HashMap extras = new HashMap();
        private List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
        private HashMap<URI, Map<String, List<String>>> cookies;
        private Object tag;
        private Headers headers;
        private URI uri;
        private String method;
        private String body;
        private String bodyType;
        private List<NameValuePair> formParams;
        private String filePath;
        private byte[] fileData;
        private String fieldName;
        private ProgressListener progressListener;
        private ProgressListener downloadListener;
        private String cookieFilter;

        public Builder setUri(URI uri) {
            if (uri == null) {
                throw new IllegalArgumentException("uri == null");
            }
            this.uri = uri;
            return this;
        }

        public Builder setMethod(String method) {
            if (method == null) {
                throw new IllegalArgumentException("method == null");
            }
            this.method = method;
            return this;
        }


        /**
         * Replaces the default empty list instead of adding to it.
         */
        public Builder setQueryParams(List<NameValuePair> nameValuePairs) {
            if (nameValuePairs == null) {
                throw new IllegalArgumentException("nameValuePairs == null");
            }
            this.queryParams = nameValuePairs;
            return this;
        }

        public Builder setBodyType(String bodyType){
            this.bodyType = bodyType;
            return this;
        }

        public Builder setFormParams(List<NameValuePair> nameValuePairs) {
            if (nameValuePairs == null) {
                throw new IllegalArgumentException("params == null");
            }
            this.formParams = nameValuePairs;
            return this;
        }

        public Builder setFilePath(String filePath){
            if (filePath == null) {
                throw new IllegalArgumentException("path == null");
            }
            this.filePath = filePath;
            return this;
        }

        public Builder setFileData(byte[] fileData){
            if (fileData == null) {
                throw new IllegalArgumentException("fileData == null");
            }
            this.fileData = fileData;
            return this;
        }

        public Builder setFieldName(String fieldName){
            if (fieldName == null) {
                throw new IllegalArgumentException("path == null");
            }
            this.fieldName = fieldName;
            return this;
        }

        /**
         * Null is accepted. RequestRunnable passes it as it is to ProgressRequestBody.
         */
        public Builder setProgressListener(ProgressListener progressListener){
            this.progressListener = progressListener;
            return this;
        }

        public Builder setHeaders(Headers headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Null is accepted and means no cookie is filtered.
         */
        public Builder setCookieFilter(String cookieFilter){
            this.cookieFilter = cookieFilter;
            return this;
        }

        /**
         * Each call makes a new HttpRequest over the same builder references, so changing a list
         * later affects every request built from it.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
