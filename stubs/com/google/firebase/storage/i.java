// Stand-in for the Firebase Storage SDK's StorageReference under its shrunk name: a path in the
// stand-in's bucket, with getMetadata, putFile and getFile. A path where nothing is kept answers
// the not-found error (-13010).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.Callable;

import com.google.android.gms.tasks.Task;

public class i {

	private final String path;

	i(String path) {
		this.path = path;
	}

	/** child */
	public i a(String child) {
		return new i(path.isEmpty() ? child : path + "/" + child);
	}

	/** getMetadata */
	public Task<h> c() {
		return new Task<h>(new Callable<h>() {
			@Override
			public h call() throws g {
				found();
				Properties custom = new Properties();
				try (InputStream in = new FileInputStream(metadataFile())) {
					custom.load(in);
				} catch (IOException e) {
					throw new g(-13000, e.toString());
				}
				return new h(custom);
			}
		});
	}

	/** putFile */
	public l a(final Uri uri, final h metadata) {
		// Instead of uploading, putFile copies the local file into the app's files directory and
		// stores only the custom metadata beside it.
		return new l(new Callable<l.a_2>() {
			@Override
			public l.a_2 call() throws g {
				copy(new File(uri.getPath()), file());
				try (OutputStream out = new FileOutputStream(metadataFile())) {
					metadata.custom.store(out, null);
				} catch (IOException e) {
					throw new g(-13000, e.toString());
				}
				return new l.a_2();
			}
		});
	}

	/** getFile */
	public c_2 a(final File target) {
		return new c_2(new Callable<c_2.a_2>() {
			@Override
			public c_2.a_2 call() throws g {
				found();
				copy(file(), target);
				return new c_2.a_2();
			}
		});
	}

	private File file() {
		return new File(d_2.root(), path);
	}

	private File metadataFile() {
		return new File(d_2.root(), path + ".metadata");
	}

	private void found() throws g {
		if (!file().isFile()) {
			throw new g(-13010, "Object does not exist at location: " + path);
		}
	}

	private static void copy(File from, File to) throws g {
		try {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new g(-13000, e.toString());
		}
	}
}
