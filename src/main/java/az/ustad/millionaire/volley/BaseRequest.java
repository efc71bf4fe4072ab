/*
 * Turns an HttpMethod into a Volley method and queues a CustomJSONRequest whose body is the given
 * JSON string.
 */
package az.ustad.millionaire.volley;

import az.ustad.millionaire.Service.AppController;

import com.android.volley.Request;
import com.android.volley.Response;
import com.facebook.HttpMethod;

import java.nio.charset.Charset;

/**
 * Sends a JSON body with the given method through the application's Volley queue and parses the
 * JSON answer into T.
 */
public class BaseRequest<T> {

	public void Execute(HttpMethod method, String url, final String jsonBody, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		int volleyMethod;
		// GET and DELETE map directly; every other method, PUT and POST included, is sent as POST.
		switch (method) {
			case GET:
				volleyMethod = Request.Method.GET;
				break;
			case DELETE:
				volleyMethod = Request.Method.DELETE;
				break;
			default:
				volleyMethod = Request.Method.POST;
		}

		CustomJSONRequest<T> request = new CustomJSONRequest<T>(volleyMethod, url, clazz, listener, errorListener) {
			@Override
			public byte[] getBody() {
				// The body is encoded as UTF-8 each time Volley asks for it.
				return jsonBody.getBytes(Charset.forName("UTF-8"));
			}

			@Override
			public String getBodyContentType() {
				// The declared charset matches the encoding used in getBody.
				return "application/json; charset=utf-8";
			}
		};

		// AppController.getInstance is set in the application's onCreate. The queue itself is
		// created on its first use.
		AppController.getInstance().addToRequestQueue(request);
	}
}
