/*
 * Posts one name as the form field "name" to splash.registerUrl on a worker thread. It keeps the
 * HTTP status code in statusCode and the response body, parsed as JSON, in json. The caller passes
 * the name as the first execute argument. Nothing reads the result on the UI thread, because
 * onPostExecute only calls the superclass.
 */
package global.earnmoney;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NameUploadTask extends AsyncTask<String, Void, Void>{
	int statusCode;
	InputStream is;
	JSONObject json;
	Context context;
	 final Splash splash;  

public NameUploadTask(Splash splash, Context context) {
	this.splash = splash;
	this.context = context;
	
	 
}
	/**
	 * params[0] is read before any try block, so calling execute with no arguments throws here.
	 */
	protected Void postName(String params[]) {
		String name = params[0];
		Log.i("Name", name);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(splash.registerUrl);
		HttpResponse response = null;
		try {
			
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("name", name));
			

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Execute HTTP Post Request
			 response = httpclient.execute(httppost);
			// Any status code is stored. The body of a non-200 response is still read and parsed
			// below.
			statusCode = response.getStatusLine().getStatusCode();

		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
			// If sending fails, the reading step is skipped, and statusCode and json keep their
			// earlier values.
			return null;
		}
		try{
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			// The body is decoded as ISO-8859-1 through an 8-character buffer. readLine strips
			// line breaks, so the lines are joined into one string before parsing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
		    
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
				 System.out.println(sb);
			}
			is.close();

			// Invalid JSON is logged as "Fail 2", and json keeps its previous value.
			json = new JSONObject(sb.toString());
			
			
		
		}catch (Exception e) {
			Log.e("Fail 2", e.toString());
		} finally {
			// Runs after the reading step whether or not it failed, releasing this client's
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
		
		return null;
	}


	protected void handleResult(Void result) {
		super.onPostExecute(result);}

	@Override
	protected Void doInBackground(String... params) {
		return postName(params);
	}
	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
	}


}
