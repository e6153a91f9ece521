/*
 * Fetches the current time on a background thread by connecting to a fixed HTTPS endpoint and
 * reading the server's Date header. onPreExecute calls the listener's onStart, doInBackground does
 * the fetch, and onPostExecute hands the Date to onDateFetched. If any exception is thrown, the
 * listener receives null.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.os.AsyncTask;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class DateFetchTask extends AsyncTask {
	DateFetchListener listener;

	public DateFetchTask(DateFetchListener l) {
		listener = l;
	}

	public interface DateFetchListener {
		void onStart();

		void onDateFetched(Date date);
	}

	protected Date fetchDate(String... params) {
		Date resultDate = null;
		try {
			URL url = new URL("https://api.data.example/iplookup");
			URLConnection conn = url.openConnection();
			conn.connect();
			// URLConnection.getDate returns 0 when the response has no Date header, which turns
			// into a Date at the 1970 epoch rather than null.
			long date = conn.getDate();
			resultDate = new Date(date);
		} catch (Exception ex) {
			com.google.a.a.a.a.a.a_2.a(ex);

		}
		return resultDate;
	}

	protected void onDateReceived(Date date) {
		super.onPostExecute(date);
		if (listener != null) {
			listener.onDateFetched(date);
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return fetchDate((String[]) arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDateReceived((Date) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onStart();
		}
	}
}
