/*
 * Builds paths under a kkmy folder at the external storage root and creates category directories
 * on demand. Every path helper goes through getStructureDirs, so asking for a path also creates
 * its directory. The alias methods add nothing.
 */
package com.velroza.kkmy.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SD卡上应用目录 kkmy/ 下的分类目录与文件路径, 目录不存在时创建
 */
public class FileUtils {

	public static final String LOCATION_IMGCACHE = "imagecache";
	public static final String LOCATION_SPEEX = "speex";
	public static final String LOCATION_APK_UPDATE = "apk";
	private static final String ROOT = "kkmy";

	public static boolean checkSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 分类目录路径 */
	public static String getStructureDirs(String dir) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), ROOT), dir);
		// The mkdirs result is ignored, so a failed creation still returns the path;
		// structureDirsAndFile is the one that detects it.
		if (!file.exists())
			file.mkdirs();
		return file.getAbsolutePath();
	}

	public static String getLocation(String dir) {
		return getStructureDirs(dir);
	}

	public static String addDirs(String dir) {
		return getStructureDirs(dir);
	}

	/** 分类目录下的文件路径, fileName 为null时返回目录路径 */
	public static String getDirectoryFilePath(String dir, String fileName) {
		String path = getStructureDirs(dir);
		// Example: dir "speex" with fileName "a.spx" gives <storage>/kkmy/speex/a.spx.
		return fileName == null ? path : path + File.separator + fileName;
	}

	public static String structureDirsAndFile(String dir, String fileName) throws IOException {
		String path = getDirectoryFilePath(dir, fileName);
		// Only this method reports a directory that could not be created, as an IOException; the
		// file itself is never created.
		if (!new File(path).getParentFile().isDirectory())
			throw new IOException("cannot create " + path);
		return path;
	}

	public static String addDirsAndFile(String dir, String fileName) {
		return getDirectoryFilePath(dir, fileName);
	}
}
