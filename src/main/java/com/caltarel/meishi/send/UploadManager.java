package com.caltarel.meishi.send;

import android.util.Base64;
import android.util.Log;

import com.a.a.f;
import com.caltarel.meishi.netresponse.BaseResult;
import com.caltarel.meishi.netresponse.SendResponseMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends queued topics one by one: text, recipe ids and pictures, as the user who wrote them. */
public class UploadManager {

	private static final String URL = "http://api.foodapp.example/v5/topic_upload.php?format=json";
	private static final String BOUNDARY = "----meishi-topic";

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final List<SendResponseMode> queue = Collections.synchronizedList(new ArrayList<SendResponseMode>());

	public void addTask(final SendResponseMode mode) {
		mode.last = SendResponseMode.last_Update;
		queue.add(mode);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (queue.contains(mode)) {
					mode.last = upload(mode) ? SendResponseMode.last_Update_ok : SendResponseMode.last_Update_Error;
					queue.remove(mode);
				}
			}
		});
	}

	public void cancel(SendResponseMode mode) {
		queue.remove(mode);
	}

	/** Runs the task once the topics queued before it are sent. */
	public void afterSent(Runnable task) {
		executor.execute(task);
	}

	private static boolean upload(SendResponseMode mode) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			String auth = mode.user_email + ":" + mode.user_psw;
			conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			field(out, "gid", mode.gid);
			field(out, "content", mode.content);
			field(out, "recipe_ids", mode.recipe_ids == null ? "" : mode.recipe_ids);
			for (int i = 0; i < mode.src_path.size(); i++) {
				File file = new File(mode.src_path.get(i));
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"img" + i + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				out.write(Files.readAllBytes(file.toPath()));
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			BaseResult result = new f().a(body.toString("UTF-8"), BaseResult.class);
			return result != null && result.code == 1;
		} catch (Exception e) {
			Log.w("UploadManager", "topic not sent", e);
			return false;
		}
	}

	private static void field(DataOutputStream out, String name, String value) throws java.io.IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
	}
}
