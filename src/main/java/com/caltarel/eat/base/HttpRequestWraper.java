/*
 * Sends one multipart POST with a Basic Authorization header. Each text parameter becomes a part,
 * then each FormFile is streamed as a file part, and a closing boundary ends the body. upload
 * returns only the HTTP status code.
 */
package com.caltarel.eat.base;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 带Basic认证的multipart/form-data表单提交(文字参数+文件)
 */
public class HttpRequestWraper {
	private static final String BOUNDARY = "---------7d4a6d158c9";
	private String user;
	private String password;
	private String url;
	private Map<String, String> params;
	private List<FormFile> files;

	public HttpRequestWraper(String user, String password, String url, Map<String, String> params,
			List<FormFile> files) {
		this.user = user;
		this.password = password;
		this.url = url;
		this.params = params;
		this.files = files;
	}

	/**
	 * 提交表单
	 * @return http响应码
	 */
	public int upload() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		// Credentials are joined as user:password and Base64-encoded on one line, since a header
		// value can't hold a line break.
		conn.setRequestProperty("Authorization",
				"Basic " + BASE64Encoder.encode((user + ":" + password).getBytes()));
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// All headers must be set before this call, because request properties can't be changed
		// once the output stream is open.
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text part is --BOUNDARY, a Content-Disposition line, a blank line, the
				// value and CRLF.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("utf-8"));
			}
		}
		if (files != null) {
			for (FormFile file : files) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ file.fieldName + "\"; filename=\"" + file.file.getName()
						+ "\"\r\nContent-Type: " + file.contentType + "\r\n\r\n").getBytes("utf-8"));
				InputStream is = new FileInputStream(file.file);
				byte[] buff = new byte[1024];
				int count;
				// The file is copied in 1 KB chunks, so it never has to fit in memory; the CRLF
				// after it closes the part.
				while ((count = is.read(buff)) != -1)
					out.write(buff, 0, count);
				is.close();
				out.write("\r\n".getBytes());
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes());
		out.flush();
		out.close();
		int code = conn.getResponseCode();
		conn.disconnect();
		return code;
	}

	/**
	 * 要上传的文件
	 */
	public class FormFile {
		private File file;
		private String contentType;
		private String fieldName;

		/**
		 * FormFile is an inner class, so it is created through an instance, as wraper.new
		 * FormFile(...). A missing path throws here, before any upload starts.
		 */
		public FormFile(String filePath, String contentType, String fieldName) throws FileNotFoundException {
			this.file = new File(filePath);
			if (!file.exists())
				throw new FileNotFoundException(filePath);
			this.contentType = contentType;
			this.fieldName = fieldName;
		}
	}
}
