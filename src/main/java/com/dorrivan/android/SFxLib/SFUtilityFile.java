package com.dorrivan.android.SFxLib;

import android.content.res.AssetManager;

import com.dorrivan.android.ApplicationMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers for the local HTML bundle and uploads. Paths are absolute file paths; asset paths
 * are relative to the app's assets. Text is UTF-8. A boolean isOverwrite false keeps a file that
 * already exists at the destination.
 */
public class SFUtilityFile {

	/**
	 * Copies an asset file, or an asset folder with everything under it, to dest. A file copied
	 * onto an existing folder goes into that folder under its own name.
	 */
	public static void copyAsset(String asset, String dest, boolean isOverwrite) throws IOException {
		AssetManager assets = ApplicationMain.get().getAssets();
		String[] children = assets.list(asset);
		if (children != null && children.length > 0) {
			new File(dest).mkdirs();
			for (String child : children) {
				copyAsset(asset + "/" + child, dest + "/" + child, isOverwrite);
			}
			return;
		}
		File out = new File(dest);
		if (out.isDirectory()) {
			out = new File(out, new File(asset).getName());
		}
		if (out.exists() && !isOverwrite) {
			return;
		}
		InputStream is = assets.open(asset);
		try {
			writeStream(is, out);
		} finally {
			is.close();
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it. A missing path is left alone.
	 */
	public static void delete(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * The file's text, or null when there is no such file.
	 */
	public static String getTextFileFromFileSystemByAbsoluteFilePath(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		return new String(readFile(path), StandardCharsets.UTF_8);
	}

	/**
	 * The asset's text, or null when it cannot be read.
	 */
	public static String readAssetTxt(String assetPath) {
		try {
			InputStream is = ApplicationMain.get().getAssets().open(assetPath);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copyStream(is, out);
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Lowercase hex MD5 of the file's bytes (32 characters), or null when it cannot be read.
	 */
	public static String getMD5(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream is = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) > 0) {
					md.update(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void unzipFileToDir(String zipPath, String dir) throws IOException {
		unzipFileToDir(zipPath, dir, true);
	}

	/**
	 * Extracts every entry of the zip under dir, keeping the entries' relative paths.
	 */
	public static void unzipFileToDir(String zipPath, String dir, boolean isOverwrite) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			new File(dir).mkdirs();
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else if (!out.exists() || isOverwrite) {
					writeStream(zis, out);
				}
				zis.closeEntry();
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * Zips everything under dir into zipPath, entries relative to dir.
	 */
	public static void zipDirToFile(String zipPath, String dir) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			zipDir(zos, new File(dir), "");
		} finally {
			zos.close();
		}
	}

	private static void zipDir(ZipOutputStream zos, File dir, String prefix) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = prefix + child.getName();
			if (child.isDirectory()) {
				zos.putNextEntry(new ZipEntry(name + "/"));
				zos.closeEntry();
				zipDir(zos, child, name + "/");
			} else {
				zos.putNextEntry(new ZipEntry(name));
				InputStream is = new FileInputStream(child);
				try {
					copyStream(is, zos);
				} finally {
					is.close();
				}
				zos.closeEntry();
			}
		}
	}

	/**
	 * Renames a file or folder; with isOverwrite an existing destination is deleted first. False
	 * when it did not happen (e.g. from does not exist).
	 */
	public static boolean renameTo(String from, String to, boolean isOverwrite) {
		File src = new File(from);
		if (!src.exists()) {
			return false;
		}
		File dest = new File(to);
		if (dest.exists()) {
			if (!isOverwrite) {
				return false;
			}
			delete(to);
		}
		return src.renameTo(dest);
	}

	public static void writeFileText(String path, String text) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream os = new FileOutputStream(file);
		try {
			os.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			os.close();
		}
	}

	/**
	 * Copies the rest of in to out; neither is closed.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}

	/**
	 * Whether a page URL names an existing local file: "file:///android_asset/..." is looked up in
	 * the assets, other "file://" URLs on the file system; any other URL is not local.
	 */
	public static boolean isLocalFileExist(String fileUrl) {
		if (fileUrl == null) {
			return false;
		}
		String assetPrefix = "file:///android_asset/";
		if (fileUrl.startsWith(assetPrefix)) {
			try {
				ApplicationMain.get().getAssets().open(fileUrl.substring(assetPrefix.length())).close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
		if (fileUrl.startsWith("file://")) {
			return new File(fileUrl.substring("file://".length())).isFile();
		}
		return false;
	}

	/**
	 * The whole file, or null when there is no such file.
	 */
	public static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream is = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(is, out);
			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	private static void writeStream(InputStream in, File out) throws IOException {
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		OutputStream os = new FileOutputStream(out);
		try {
			copyStream(in, os);
		} finally {
			os.close();
		}
	}
}
