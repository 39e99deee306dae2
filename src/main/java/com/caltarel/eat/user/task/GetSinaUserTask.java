/*
 * Fetches a Weibo user's profile with an access token and uid, then starts binding the account
 * with it. doInBackground requests users/show.json and stores the screen name and profile image
 * URL in fields. onPostExecute, on the UI thread, reads them and starts LoginBindingSinaTask, or
 * shows an authorization-failure toast if either is missing.
 */
package com.caltarel.eat.user.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.user.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 根据微博建档，异步任务
 * 
 */
public class GetSinaUserTask extends AsyncTask<String, String, String> {

	private static final String TAG = "Task";
	public static final String MULTIPART_FORM_DATA = "multipart/form-data";
	public static final String BOUNDARY = "7cd4a6d158c";
	/**
	 * Built as two dashes, then BOUNDARY, then two more dashes.
	 */
	public static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";
	private Activity mLogin;
	private String accessToken;
	private String uid;
	/**
	 * Filled by doInBackground; null means the request or JSON parsing did not produce it.
	 */
	private String nick;
	private String pic;

	public GetSinaUserTask(Activity login, String accessToken, String uid) {
		this.mLogin = login;
		this.accessToken = accessToken;
		this.uid = uid;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A failed request or an answer without the profile leaves nothing to bind with.
		if (nick == null || pic == null) {
			Toast.makeText(mLogin, "授权失败", Toast.LENGTH_SHORT).show();
			return;
		}
		new LoginBindingSinaTask(mLogin, accessToken, uid, nick, pic, "1").execute();
	}

	@Override
	protected String doInBackground(String... params) {
		String url = "https://api.weibo.com/2/users/show.json";
		url = MyUtils.setUrlParam(url, "access_token", accessToken);
		url = MyUtils.setUrlParam(url, "uid", uid);


		url = MyUtils.setUrlParam(url, "source", "android_ec");

		HttpClient client = Utility.getNewHttpClient(mLogin);
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = client.execute(request);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));

			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			// Lines are rejoined with the platform line separator, which the JSON parser treats as
			// whitespace.
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();

			try {
				JSONObject json = new JSONObject(sb.toString());
				// Both keys are read with getString, which throws when a key is absent. If
				// screen_name is present but profile_image_url is not, nick is set and pic stays
				// null, which still ends in the failure toast.
				nick = json.getString("screen_name");
				pic = json.getString("profile_image_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "nick=" + nick);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is always null; onPostExecute uses the fields instead.
		return null;
	}

}
