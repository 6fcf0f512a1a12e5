/*
 * Supplies the app's channel identifier, read at most once and then held in a static field for
 * later calls. It first reads a "channel" file in the app's data directory, and if that file is
 * absent or yields no line it reads the bundled "channel" asset, copying it into the data
 * directory so later lookups find the file. getInstance must run before getChannel, since the
 * constructor sets the static data directory prefix that every read uses.
 */
package com.baidu.common;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChannelManager {
	private static String channelId;
	private static String dataDirPrefix;
	private static ChannelManager instance;

	public static synchronized ChannelManager getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelManager(context);
			// The cached value is cleared only when the singleton is first created, so the first
			// getChannel call always reads from storage.
			channelId = null;
		}
		return instance;
	}

	private Context context;

	private ChannelManager(Context context) {
		this.dataDirPrefix = context.getApplicationInfo().dataDir + "/";
		this.context = context;
	}

	/**
	 * readChannelFile falls back to the asset, and the asset read returns "" on failure, so trim()
	 * here never sees null.
	 */
	public String getChannel() {
		if (channelId != null) {
			return channelId;
		}

		if (new File(dataDirPrefix + "channel").exists()) {
			channelId = readChannelFile().trim();
		} else {
			channelId = readChannelFromAssets().trim();
		}

		return channelId;
	}

	private String readChannelFromAssets() {
		String channel = "";
		try {
			InputStream in = context.getAssets().open("channel");
			// The buffer is sized from available() and filled by a single read, then both written
			// to the data-directory copy and decoded.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			File channelFile = new File(dataDirPrefix + "channel");
			FileOutputStream out = new FileOutputStream(channelFile);
			out.write(buffer);
			channel = new String(buffer, "UTF-8");
			out.close();
			in.close();

		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return channel;
	}

	private String readChannelFile() {
		File file = new File(dataDirPrefix + "channel");
		String channel = null;
		// Get the text file
		try {
			FileInputStream in = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(in);
			BufferedReader bufferReader = new BufferedReader(reader);
			// Only the first line of the file counts as the channel.
			channel = bufferReader.readLine();
			in.close();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		// null here means the file was empty or could not be read, so the asset is read and copied
		// again.
		if (channel == null) {
			return readChannelFromAssets();
		}
		return channel;
	}
}
