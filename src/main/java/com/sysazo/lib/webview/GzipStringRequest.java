/*
 * Volley string request whose response parsing inflates gzip-encoded bodies before turning the
 * bytes into text. The charset comes from the response headers, and cache headers are passed on to
 * the success result. A failed inflate or an unsupported charset becomes a ParseError instead of
 * an exception.
 */
package com.sysazo.lib.webview;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

class GzipStringRequest extends StringRequest {
    public GzipStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            byte[] data = response.data;
            String encoding = response.headers.get("Content-Encoding");
            // The match is exact and case-sensitive. A missing header gives null, which is not
            // equal, so the raw bytes are decoded as they are.
            if (TextUtils.equals("gzip", encoding)) {
                // Gzipファイル展開してデータを読み込む
                data = decompressGzip(data);
                // decompressGzip returns null on any IOException, such as a corrupt stream, and
                // that case is reported as a ParseError with no cause.
                if (data == null) {
                    return Response.error(new ParseError());
                }
            }
            parsed = new String(data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Reads the gzip stream in 1024-byte chunks until read returns -1 and collects them in memory.
     * The finally block closes the gzip stream whether reading succeeds or throws.
     */
    private static byte[] decompressGzip(byte[] in) {
        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(in)));

            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                while (true) {
                    int readCount = gzipInputStream.read(buffer);
                    if (readCount == -1) {
                        break;
                    }
                    out.write(buffer, 0, readCount);
                }

                byte[] ret = out.toByteArray();

                out.close();

                return ret;

            } finally {
                gzipInputStream.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
