/*
 * Runs one form-encoded POST of the licence key off the main thread after showing the subclass's
 * progress bar. onPreExecute runs on the main thread, then doInBackground runs on a worker and
 * reads the whole reply into one string. AsyncTask hands that string, or null, to onPostExecute.
 */
package ixdevo;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the licence key to the licence server and returns its reply, or null when the server
 * can't be reached or answers with an error. The server's address is the system property
 * wl.server.url.
 */
abstract class WLServerManager extends AsyncTask<String, Integer, String> {

	static final String SERVER_URL_PROPERTY = "wl.server.url";
	private static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

	/**
	 * Must return a non-null bar, since onPreExecute calls setVisibility on it without a check.
	 */
	protected abstract ProgressBar getProgressBar();

	@Override
	protected void onPreExecute() {
		getProgressBar().setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(String... params) {
		// Declared outside the try so that finally can disconnect on every exit, including the
		// null returns.
		HttpURLConnection connection = null;
		try {
			publishProgress(0);
			// The property is read on each run, so a change affects the next task; when it is
			// unset, the default points at port 8080 on localhost.
			connection = (HttpURLConnection) new URL(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL)).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// params[0] must be a non-null key, which is form-encoded: KEY-1 &2 is sent as
			// license_key=KEY-1+%262.
			out.write(("license_key=" + URLEncoder.encode(params[0], "UTF-8")).getBytes("UTF-8"));
			out.close();
			publishProgress(50);
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder reply = new StringBuilder();
			String line;
			// readLine drops line breaks, so a multi-line reply is joined into one line.
			while((line = reader.readLine()) != null)
				reply.append(line);
			reader.close();
			publishProgress(100);
			return reply.toString();
		} catch (IOException e) {
			Log.d("WLServerManager", "Licence server not reached: " + e);
			return null;
		} finally {
			if(connection != null)
				connection.disconnect();
		}
	}
}
