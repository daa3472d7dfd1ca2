/*
 * Sends a GET or POST request through the Apache HTTP client and returns the response body as a
 * string, or null when an encoding, protocol or I/O exception is caught. Optional name-value pairs
 * are appended to the URL for GET and sent as a form-encoded body for POST. Each call creates its
 * own client.
 */
package global.earnmoney;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	public final static int GET = 1;
	public final static int POST = 2;

	public HttpHelper() {
	}

	/**
	 * Same as requestWithParams with no parameters, so the URL is used exactly as given.
	 */
	public String request(String url, int method) {
		return requestWithParams(url, method, null);
	}

	public String requestWithParams(String url, int method,
			List<NameValuePair> nameValuePair) {
		String response = null;
		try {
			// A new client per call means no connections or cookies are shared between requests.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				if (nameValuePair != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				}
				httpResponse = httpClient.execute(httpPost);
			} else if (method == GET) {
				// appending params to url
				if (nameValuePair != null) {
					String paramString = URLEncodedUtils.format(nameValuePair,
							"utf-8");
					// The pairs are UTF-8 query encoded; for example, [("device_id","42")] turns
					// "u" into "u?device_id=42".
					url += "?" + paramString;
				}
				HttpGet httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
			}
			response = EntityUtils
					.toString(httpResponse.getEntity());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

}
