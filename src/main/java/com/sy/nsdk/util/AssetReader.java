/*
 * Reads a whole asset file into a string, collecting every byte first and then decoding as UTF-8.
 */
package com.sy.nsdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的文本文件（UTF-8）
 */
public final class AssetReader {

	private static AssetReader instance = null;

	private AssetReader() {
	}

	public static AssetReader getInstance() {
		if (instance == null) {
			instance = new AssetReader();
		}
		return instance;
	}

	public String readAsset(Context context, String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Loops until read returns -1 at end of stream. Decoding after the loop keeps a
			// multi-byte character that is split across 4096-byte chunks intact.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// In finally, so the stream is closed even when reading fails. A failure to open
			// propagates as IOException.
			in.close();
		}
	}
}
