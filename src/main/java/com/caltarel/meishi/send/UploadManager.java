/*
 * Runs topic uploads one after another on a single background thread, with a synchronized list of
 * pending tasks shared by that thread and callers. Cancelling takes a task off the list; a task
 * not on the list when its turn comes is skipped, and one already running is not stopped.
 */
package com.caltarel.meishi.send;

import android.util.Log;

import com.caltarel.eat.base.HttpRequestWraper;
import com.caltarel.meishi.netresponse.SendResponseMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends queued topics one by one: text, recipe ids and pictures, as the user who wrote them. */
public class UploadManager {

	private static final String URL = "http://api.foodapp.example/v5/topic_upload.php?format=json";

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final List<SendResponseMode> queue = Collections.synchronizedList(new ArrayList<SendResponseMode>());

	public void addTask(final SendResponseMode mode) {
		// Marks the task pending before it is queued, so its state is set while it waits.
		mode.last = SendResponseMode.last_Update;
		queue.add(mode);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Skips tasks that were cancelled while waiting.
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
		// The single thread runs tasks in submit order.
		executor.execute(task);
	}

	private static boolean upload(SendResponseMode mode) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("gid", mode.gid);
			params.put("content", mode.content);
			params.put("recipe_ids", mode.recipe_ids == null ? "" : mode.recipe_ids);
			List<HttpRequestWraper.FormFile> files = new ArrayList<HttpRequestWraper.FormFile>();
			HttpRequestWraper wraper = new HttpRequestWraper(mode.user_email, mode.user_psw, URL, params, files);
			for (int i = 0; i < mode.src_path.size(); i++) {
				// FormFile is an inner class, so it is built from the wrapper; two paths give
				// parts img0 and img1, both image/jpeg.
				files.add(wraper.new FormFile(mode.src_path.get(i), "image/jpeg", "img" + i));
			}
			// Only HTTP 200 counts as sent; any exception is logged and reported as a failure.
			return wraper.upload() == 200;
		} catch (Exception e) {
			Log.w("UploadManager", "topic not sent", e);
			return false;
		}
	}
}
