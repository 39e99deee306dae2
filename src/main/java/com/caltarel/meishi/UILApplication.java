package com.caltarel.meishi;

import android.content.Context;

import com.caltarel.meishi.net.NetClient;
import com.caltarel.meishi.send.UploadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The meishi screens' shared state: the JSON client, the topic upload queue and the image loader.
 * Made by {@link com.caltarel.meishi.ui.BaseActivity} for the running application.
 */
public class UILApplication {

	private static UILApplication instance;

	public static NetClient netClient;

	public Context context;
	public UploadManager uploadManager;

	public static UILApplication getInstance() {
		return instance;
	}

	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		if (instance != null && instance.context == app) {
			return;
		}
		instance = new UILApplication();
		instance.context = app;
		instance.uploadManager = new UploadManager();
		netClient = new NetClient(app);
		// Pictures picked on the phone come as plain file paths.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app).imageDownloader(new BaseImageDownloader(app) {
			@Override
			protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
				return new FileInputStream(imageUri);
			}
		}).build();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
	}
}
