/*
 * Part of the stand-in for the app's back end (see BackendServer): one request to /Api/...,
 * read the way ApiClient sends it. Query parameters (URL-encoded UTF-8 for GET, raw for the
 * user/pw/token/... of a POST) and the fields of a url-encoded or multipart body end up in one
 * map; file parts of a multipart body (field "source") are kept as uploads.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** A file sent in a multipart body. */
	public static class Upload {
		public final String filename;
		public final String contentType;
		public final byte[] data;

		Upload(String filename, String contentType, byte[] data) {
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	public final String method;
	public final String path;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Map<String, Upload> files = new HashMap<>();

	private Request(String method, String path) {
		this.method = method;
		this.path = path;
	}

	/** The value of a query or body field, "" when absent. */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** The JSON text of the form field "sdata" (or "data"), parsed; empty when there is none. */
	public JSONObject json() {
		String text = has("sdata") ? get("sdata") : get("data");
		if (text.trim().isEmpty()) {
			return new JSONObject();
		}
		JSONObject object = JSON.parseObject(text);
		return object == null ? new JSONObject() : object;
	}

	/** The uploaded file of a multipart field, or null. */
	public Upload file(String field) {
		return files.get(field);
	}

	public Map<String, String> params() {
		return params;
	}

	static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
		request.putEncoded(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || body.length == 0) {
			return request;
		}
		if (type.toLowerCase().startsWith("multipart/")) {
			request.putMultipart(body, boundaryOf(type));
		} else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			request.putEncoded(new String(body, UTF8));
		}
		return request;
	}

	/** a=1&b=2, each part URL-decoded as UTF-8; a part that is not valid encoding is taken raw. */
	private void putEncoded(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IllegalArgumentException e) {
			return text;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String boundaryOf(String contentType) {
		for (String part : contentType.split(";")) {
			String item = part.trim();
			if (item.startsWith("boundary=")) {
				return item.substring("boundary=".length()).replace("\"", "");
			}
		}
		throw new IllegalArgumentException("multipart without boundary");
	}

	/** Parts are "--boundary CRLF headers CRLF CRLF content CRLF", the last delimiter is followed by "--". */
	private void putMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(UTF8);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(UTF8);
		byte[] headerEnd = "\r\n\r\n".getBytes(UTF8);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			if (pos + 2 > body.length || (body[pos] == '-' && body[pos + 1] == '-')) {
				return;
			}
			pos += 2; // CRLF after the delimiter
			int headersEnd = indexOf(body, headerEnd, pos);
			if (headersEnd < 0) {
				return;
			}
			String headers = new String(body, pos, headersEnd - pos, UTF8);
			int start = headersEnd + headerEnd.length;
			int end = indexOf(body, nextDelimiter, start);
			if (end < 0) {
				return;
			}
			byte[] content = new byte[end - start];
			System.arraycopy(body, start, content, 0, content.length);
			putPart(headers, content);
			pos = end + 2;
		}
	}

	private void putPart(String headers, byte[] content) {
		String name = null;
		String filename = null;
		String contentType = "application/octet-stream";
		for (String line : headers.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = attribute(line, "name");
				filename = attribute(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				contentType = line.substring("content-type:".length()).trim();
			}
		}
		if (name == null) {
			return;
		}
		if (filename != null) {
			files.put(name, new Upload(filename, contentType, content));
		} else {
			params.put(name, new String(content, UTF8));
		}
	}

	/** The quoted value of  key="value"  in a Content-Disposition line, or null. */
	private static String attribute(String line, String key) {
		for (String part : line.split(";")) {
			String item = part.trim();
			if (item.startsWith(key + "=")) {
				return item.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
