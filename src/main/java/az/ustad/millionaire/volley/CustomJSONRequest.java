package az.ustad.millionaire.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * This class is used for sending requests and getting JSON responses with volley
 * @param <T> type the JSON response is parsed into
 * @see Request
 */
public class CustomJSONRequest<T> extends Request<T> {

	private final Map<String, String> headers;

	private static final Gson gson = new Gson();

	private final Class<T> clazz;
	private final Response.Listener<T> listener;
	private static final Serializer serializer = new Persister();

	/**
	 * constructor of CustomJSONRequest object and do init all needable objects
	 * @param method
	 * @param url
	 * @param clazz
	 * @param headers
	 * @param listener
	 * @param errorListener
	 */
	public CustomJSONRequest(int method, String url, Class<T> clazz,
			Map<String, String> headers, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.listener = listener;
	}

	/**
	 * constructor of CustomJSONRequest object and init class variables
	 * @param method
	 * @param url
	 * @param clazz
	 * @param listener
	 * @param errorListener
	 */
	public CustomJSONRequest(int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(method, url, clazz, null, listener, errorListener);
	}

	/**
	 *  this method is enhanced for putting some Headers on request
	 *
	 * @return headers map depend on some conditions
	 * @throws AuthFailureError
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Builds a fresh map each call, so the caller's map passed to the constructor is never
		// modified.
		Map<String, String> headers = new HashMap<String, String>();
		if (this.headers != null) {
			headers.putAll(this.headers);
		}
		// Base headers are put after the caller's headers, so on a duplicate key the base value
		// wins.
		headers.putAll(super.getHeaders());

		// Always set last, so it replaces any Accept-Encoding given by the caller or the base
		// class.
		headers.put("Accept-Encoding", "gzip");

		return headers;
	}

	/**
	 * this method will be called if response get success
	 * @param response
	 */
	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	/**
	 * this method will be enhanced for getting response from url and parsing json to T type of Object
	 * @param response
	 * @return Response object
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String parsed = "";
		StringBuilder text = new StringBuilder();
		// The lookup is an exact, case-sensitive key match, so a differently cased header name is
		// seen as no encoding.
		String encoding = response.headers.get("Content-Encoding");
		if (encoding != null) {
			try {
				// Only an exact "gzip" value is decompressed; "deflate" or any other value falls
				// through and the raw bytes are read as UTF-8 text.
				if (encoding.equals("gzip")) {
					GZIPInputStream gzip = new GZIPInputStream(
							new ByteArrayInputStream(response.data));
					Reader reader = new InputStreamReader(gzip, "UTF-8");
					BufferedReader in = new BufferedReader(reader, 16 * 1024);
					String line = null;
					while ((line = in.readLine()) != null) {
						// Each line gets a trailing newline, so the decompressed text differs from
						// the raw body only in line endings, which JSON parsing ignores.
						text.append(line).append("\n");
					}
					reader.close();
					in.close();
					gzip.close();

					parsed = text.toString();
				}
			} catch (Exception e) {
				// A corrupt or truncated gzip body is reported as an error instead of being
				// parsed.
				return Response.error(new VolleyError(e.getMessage()));
			}
		}
		try {
			// For a gzip body, parsed already holds the decompressed text and must not be replaced
			// with the compressed bytes.
			if (encoding == null || !encoding.equals("gzip"))
				parsed = new String(response.data, "UTF-8");
			// An empty body makes Gson return null, which is delivered as a successful response
			// with a null value.
			return Response.success(gson.fromJson(parsed, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception e) {
			return Response.error(new VolleyError(e.getMessage()));
		}
	}
}
