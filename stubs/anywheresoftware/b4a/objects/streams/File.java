// Stand-in for the B4A runtime's File (outside code, not served by any registry): the app's files, cache and assets folders and simple file access.
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class File {
	/** Not a real folder: files in this "folder" are read from the app's assets. */
	private static final String ASSETS = "AssetsDir";

	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().getPath();
	}

	public static String getDirInternalCache() {
		return BA.applicationContext.getCacheDir().getPath();
	}

	public static String getDirAssets() {
		return ASSETS;
	}

	public static boolean Exists(String dir, String name) {
		// This stub checks only the file system, so a name in getDirAssets is reported missing,
		// unlike B4A, where File.Exists also finds assets.
		return new java.io.File(dir, name).exists();
	}

	public static boolean Delete(String dir, String name) {
		return new java.io.File(dir, name).delete();
	}

	/** Replaces the file's content with text in UTF-8. */
	public static void WriteString(String dir, String name, String text) throws IOException {
		try (OutputStream out = new FileOutputStream(new java.io.File(dir, name))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The file's lines (UTF-8, without their CR LF or LF ends). */
	public static List ReadList(String dir, String name) throws IOException {
		ArrayList<Object> lines = new ArrayList<Object>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(OpenInput(dir, name).getObject(), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;)
				lines.add(line);
		}
		List list = new List();
		list.setObject(lines);
		return list;
	}

	/** Opens the file for reading; in getDirAssets it is read through the app's AssetManager. */
	public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
		InputStreamWrapper w = new InputStreamWrapper();
		w.setObject(ASSETS.equals(dir) ? BA.applicationContext.getAssets().open(name) : new FileInputStream(new java.io.File(dir, name)));
		return w;
	}

	public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		OutputStreamWrapper w = new OutputStreamWrapper();
		w.setObject(new FileOutputStream(new java.io.File(dir, name), append));
		return w;
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
	}

	/** Writes text in UTF-8 to a stream. */
	public static class TextWriterWrapper extends AbsObjectWrapper<Writer> {
		public void Initialize(OutputStream out) {
			setObject(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		}

		/** Writes the text followed by a line feed. */
		public void WriteLine(String text) throws IOException {
			getObject().write(text + "\n");
		}

		/** Flushes and closes the writer and its stream. */
		public void Close() throws IOException {
			getObject().close();
		}
	}
}
