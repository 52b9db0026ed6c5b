/*
 * Checks FileManager's save, load, copy and delete results, FileDownloader saving an image as PNG
 * and reporting to the engine, and DownloadManager fetching through a redirect from a local
 * HttpServer and keeping each result by id.
 */
package com.valmenix.moc.glo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;
import com.valmenix.Library.DownloadManager;
import com.valmenix.Library.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** Save files, image download, download to memory. */
public class GameFilesTest extends GameTestBase
{
	@Test
	public void bytesSavedAreTheBytesLoadedBack()
	{
		FileManager files = game._fileManager;
		// Saving returns the number of bytes written; overwriting with one byte leaves none of the
		// old four.
		assertEquals(4, files.ccgxSaveDataToFile("save.dat", new byte[] { 1, 2, 3, 4 }));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, files.ccgxLoadDataFromFile("save.dat"));
		assertEquals(1, files.ccgxSaveDataToFile("save.dat", new byte[] { 9 }));
		assertArrayEquals(new byte[] { 9 }, files.ccgxLoadDataFromFile("save.dat"));
		assertEquals(1, files.ccgxIsFileExist("save.dat"));

		// Creates the nested directory first, so that the copy target exists.
		files.MakeDir("slot/1");
		files.OnCopy("save.dat", "slot/1/copy.dat");
		assertArrayEquals(new byte[] { 9 }, files.ccgxLoadDataFromFile("slot/1/copy.dat"));

		// A second delete of the same file returns false; after deletion, load gives null and the
		// existence check gives 0.
		assertTrue(files.ccgxDeleteFile("save.dat"));
		assertFalse(files.ccgxDeleteFile("save.dat"));
		assertNull(files.ccgxLoadDataFromFile("save.dat"));
		assertEquals(0, files.ccgxIsFileExist("save.dat"));
		// Saving into a directory that does not exist writes nothing and returns 0.
		assertEquals(0, files.ccgxSaveDataToFile("no/such/dir.dat", new byte[] { 1 }));
	}

	@Test
	public void anImageIsSavedAsPngUnderTheDataDirAndTheEngineTold() throws Exception
	{
		File source = File.createTempFile("picture", ".png");
		source.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(source))
		{
			// A 3×2 PNG written to a local file, so the download reads a file URI and needs no
			// network.
			Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The id "7" comes back as the first argument of the engine callback, and true marks
		// success.
		game._fileDownloader.ImageDownloader("7", source.toURI().toString(), "icons", "me.png");
		idleUntil(() -> !engine.calls("FileDownloader.nativeImageDownloadCallback(7, true)").isEmpty());
		File saved = new File(game.getApplicationInfo().dataDir, "icons/me.png");
		Bitmap image = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(3, image.getWidth());
		assertEquals(2, image.getHeight());
		// Bytes 1 to 3 of a PNG file read "PNG", so the image was saved in PNG format.
		assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), 1, 3, "ISO-8859-1"));

		// A missing file and a file that is not an image both report false.
		game._fileDownloader.ImageDownloader("8", new File(source.getPath() + ".gone").toURI().toString(), "icons", "gone.png");
		idleUntil(() -> !engine.calls("FileDownloader.nativeImageDownloadCallback(8, false)").isEmpty());
		game._fileDownloader.ImageDownloader("9", new File("pom.xml").toURI().toString(), "icons", "text.png");
		idleUntil(() -> !engine.calls("FileDownloader.nativeImageDownloadCallback(9, false)").isEmpty());
	}

	@Test
	public void aDownloadFollowsItsRedirectAndIsKeptByIdUntilRemoved() throws Exception
	{
		final byte[] body = "downloaded bytes".getBytes("UTF-8");
		final String name = "dl-" + System.nanoTime() + ".bin";
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/get", exchange -> {
			exchange.getResponseHeaders().add("Location", base + "/files/" + name);
			// A 302 with a length of -1 sends no body, only the Location header.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.createContext("/files/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			DownloadManager downloads = DownloadManager.getInstance(game);
			final AtomicReference<DownloadManager.DownloadInfo> done = new AtomicReference<DownloadManager.DownloadInfo>();
			// DownloadURL returns its id at once; the callback delivers the result later, after
			// the request has run.
			int id = downloads.DownloadURL("avatar", base + "/get", null, info -> done.set(info));
			idleUntil(() -> done.get() != null);
			DownloadManager.DownloadInfo info = done.get();
			assertEquals(id, info.GetID());
			// Only the first GetDataSize bytes are compared, since the data array can be longer
			// than the payload.
			assertArrayEquals(body, Arrays.copyOf(info.GetData(), info.GetDataSize()));
			// The result stays stored under its id as the same object until RemoveResult; an id
			// never issued gives null.
			assertSame(info, downloads.GetResult(id));
			assertNull(downloads.GetResult(id + 1));
			downloads.RemoveResult(id);
			assertNull(downloads.GetResult(id));
		}
		finally
		{
			// Stopped in finally so that the port is freed even when an assertion fails.
			server.stop(0);
		}
	}
}
