package com.fenlatra.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Network helpers.
 */
public class NetworkUtil {

	/**
	 * Copies the body of the given URL into out. The controller is checked before each chunk, so
	 * an aborted task stops with TaskAbortedException.
	 */
	public static void download(String url, OutputStream out, TaskController controller)
			throws MalformedURLException, IOException, TaskAbortedException {
		InputStream in = new URL(url).openStream();
		try {
			byte[] buffer = new byte[4096];
			int count;
			do {
				if (controller.isAborted()) {
					throw new TaskAbortedException();
				}
				count = in.read(buffer);
				if (count > 0) {
					out.write(buffer, 0, count);
				}
			} while (count != -1);
		} finally {
			in.close();
		}
	}
}
