/*
 * Builds a Volley POST whose body is multipart/form-data. getBody writes each text field from
 * getParams, then each file part from getByteData, separates them with one boundary and closes the
 * body with the terminating boundary; the response is parsed as a JSONObject. Subclasses supply
 * the content by overriding getParams and getByteData. The boundary in getBodyContentType and in
 * the body match because both read the same per-instance field. Custom headers, when given,
 * replace the default headers entirely.
 */
package com.quabelor.core.comp.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST request with a multipart/form-data body: the text fields of getParams() and the files of
 * getByteData(). The answer is a JSONObject.
 */
public class TTVolleyMultipartRequest extends Request<JSONObject> {

    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";
    /**
     * Fixed once per request as ttboundary followed by the creation time in milliseconds. The
     * header and the body must use this same value, or the receiver cannot split the parts.
     */
    private final String boundary = "ttboundary" + System.currentTimeMillis();

    private final Response.Listener<JSONObject> listener;
    /**
     * Null means getHeaders falls back to Volley's default headers.
     */
    private final Map<String, String> headers;

    public TTVolleyMultipartRequest(String url, Map<String, String> headers, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /**
     * The files to send, by form field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // The default is an empty map, so without an override the body holds only text fields and
        // the closing boundary.
        return new HashMap<>();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, which the null check turns into no text
            // parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(out, TWO_HYPHENS + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // A null value is sent as an empty field rather than as the text null.
                    write(out, (entry.getValue() != null ? entry.getValue() : "") + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(out, TWO_HYPHENS + boundary + LINE_END);
                    // The filename is inserted as given between quotes; string concatenation
                    // writes a null name as the text null.
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END);
                    // The part's Content-Type line is left out when the type is null or blank.
                    if (part.getType() != null && !part.getType().trim().isEmpty()) {
                        write(out, "Content-Type: " + part.getType() + LINE_END);
                    }
                    // This blank line ends the part headers; the raw bytes follow, then a line end
                    // before the next boundary.
                    write(out, LINE_END);
                    if (part.getContent() != null) {
                        out.write(part.getContent());
                    }
                    write(out, LINE_END);
                }
            }
            // Closing delimiter: the boundary followed by two more hyphens, such as --B-- for
            // boundary B, marks the end of the body.
            write(out, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when writing throws: the stack trace has been printed, and null is returned
        // as the body.
        return null;
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Every header line is encoded as UTF-8, matching the charset declared for the text parts.
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Falls back to utf-8 when the response declares no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With a null listener, the parsed response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * One file of the multipart body: its name, bytes and MIME type.
     */
    public static class DataPart {
        /**
         * Values are stored as passed; getBody accepts null bytes and a null or blank type.
         */
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String name, byte[] data, String mimeType) {
            fileName = name;
            content = data;
            type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
