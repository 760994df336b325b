package com.talrilia.base.http;

import android.text.TextUtils;
import android.util.Base64;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

import okio.Buffer;
import okio.BufferedSink;

/**
 * 拼接表单参数并生成请求体的构建类
 */

public class FormBodyBuilder {

    private final Buffer buffer;

    /**
     * 赋值字符
     */
    public static final char QUERY_ASSIGNMENT = '=';

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    /**
     * Characters that add percent-encodes in names and values, on top of control characters and
     * everything at or above 0x80.
     */
    private static final String QUERY_ENCODE_SET = " \"':;<=>@[]^`{}|/\\?#&!$(),~";

    private static final MediaType FORM_MEDIA_TYPE
            = MediaType.parse("application/x-www-form-urlencoded");


    // 读取文件内容，以Base64编码后作为fileName对应的值；读不到文件时抛出IOException
    public FormBodyBuilder(File file,String fileName) throws IOException {
        // Holds the encoded form body. Every add appends to it, and build hands this same buffer
        // to the body rather than a copy.
        this.buffer = new Buffer();
        if (file==null||TextUtils.isEmpty(fileName)){
            throw  new IllegalArgumentException("File or key must not be null");
        }
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            byte[] b = new byte[512];
            int i = in.read(b);
            // Stops at end of file, where read returns -1.
            while (i>0){
                out.write(b,0,i);
                i = in.read(b);
            }
            // NO_WRAP keeps the text on one line. add then percent-encodes '/', '+' and '='
            // padding.
            add(fileName, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } finally{
            try {
                if (in!=null)in.close();
                if (out!=null)out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the bytes Base64-encoded under fileName as the first field. Empty data gives an empty
     * value; only null data or an empty key is rejected.
     */
    public FormBodyBuilder(byte[] data,String fileName){
        this.buffer = new Buffer();
        if (data==null||TextUtils.isEmpty(fileName)){
            throw new IllegalArgumentException("Data or key must not be null");
        }
        add(fileName, Base64.encodeToString(data, Base64.NO_WRAP));
    }



    /**
     * Appends each pair after the file field. A null list adds nothing.
     */
    public FormBodyBuilder addParams(List<NameValuePair> list){
        if (list!=null){
            for (NameValuePair np:list){
                add(np.getName(),np.getValue());
            }
        }
        return this;
    }

    /**
     * Appends name=value, with '&' before it unless the body is still empty. Example: name "a b"
     * and value "x/y+" give a%20b=x%2Fy%2B.
     */
    public FormBodyBuilder add(String name, String value){
        if (buffer.size()>0){
            buffer.writeByte('&');
        }
        appendEncoded(buffer,name,0,name.length(),QUERY_ENCODE_SET,false,true,true);
        buffer.writeByte(QUERY_ASSIGNMENT);
        appendEncoded(buffer,value,0,value.length(),QUERY_ENCODE_SET,false,true,true);
        return this;
    }


    /**
     * The body reads a copy of the shared buffer on each write, so a retry sends it again. Adds
     * made after build change what it sends.
     */
    public RequestBody build(){
        return new BufferBody(buffer);
    }


    /**
     * Percent-encodes input from pos up to limit into out, one code point at a time, so a
     * surrogate pair is handled as one character.
     */
    static void appendEncoded(Buffer out, String input, int pos, int limit,
                              String encodeSet, boolean alreadyEncoded, boolean plusIsSpace,
                              boolean asciiOnly) {
        Buffer utf8Buffer = null; // Lazily-allocated.
        for (int i = pos; i < limit; ) {
            int codePoint = input.codePointAt(i);
            if (alreadyEncoded
                    && (codePoint == '\t' || codePoint == '\n' || codePoint == '\f' || codePoint == '\r')) {
                // Skip this character.
            } else if (codePoint == '+' && plusIsSpace) {
                // Encode '+' as '%2B' unless the input is already encoded.
                out.writeUtf8(alreadyEncoded ? "+" : "%2B");
            } else if (codePoint < 0x20
                    || codePoint == 0x7f
                    || codePoint >= 0x80 && asciiOnly
                    || encodeSet.indexOf(codePoint) != -1
                    || codePoint == '%' && !alreadyEncoded) {
                // Percent encode this character.
                if (utf8Buffer == null) {
                    utf8Buffer = new Buffer();
                }
                // The code point is written as UTF-8 first, and each byte becomes %XX. Example:
                // U+00E9 is bytes C3 A9, which gives %C3%A9.
                utf8Buffer.writeUtf8CodePoint(codePoint);

                while (!utf8Buffer.exhausted()) {
                    int b = utf8Buffer.readByte() & 0xff;
                    out.writeByte('%');
                    // High nibble first, so byte 0x2F gives "2F".
                    out.writeByte(HEX_DIGITS[(b >> 4) & 0xf]);
                    out.writeByte(HEX_DIGITS[b & 0xf]);
                }
            } else {
                // This character doesn't need encoding. Just copy it over.
                out.writeUtf8CodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
    }

    /**
     * Each write reads a copy, so the buffer and contentLength stay as they are.
     */
    class BufferBody extends RequestBody{

        private Buffer buffers;

        BufferBody(Buffer buffer){
            this.buffers = buffer;
        }

        @Override
        public long contentLength() throws IOException {
            return  buffers.size();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Copies 1024 bytes at a time until read returns -1 on the emptied copy.
            Buffer source = buffers.clone();
            byte data[] = new byte[1024];
            int len = source.read(data);
            while (len > 0) {
                sink.write(data, 0, len);
                len = source.read(data);
            }
        }
        @Override
        public MediaType contentType() {
            return FORM_MEDIA_TYPE;
        }
    }
}
