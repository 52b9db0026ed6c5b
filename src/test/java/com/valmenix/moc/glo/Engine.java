package com.valmenix.moc.glo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;

/** Test rule: keeps the lines the engine stand-in prints ("engine: ..."), still echoing them. */
public class Engine extends ExternalResource
{
	private PrintStream _out;
	private final ByteArrayOutputStream _bytes = new ByteArrayOutputStream();

	@Override
	protected void before()
	{
		// The real stream is kept so every byte can still be echoed, and so after() can put it
		// back.
		_out = System.out;
		// Both single-byte and bulk writes are copied. Autoflush is on so the echo is not held
		// back.
		System.setOut(new PrintStream(new OutputStream()
		{
			public void write(int b) { _bytes.write(b); _out.write(b); }
			public void write(byte[] b, int off, int len) { _bytes.write(b, off, len); _out.write(b, off, len); }
		}, true));
	}

	@Override
	protected void after()
	{
		System.setOut(_out);
	}

	/** The engine calls so far whose text starts with prefix (e.g. "Sound."), without "engine: ". */
	public List<String> calls(String prefix)
	{
		List<String> calls = new ArrayList<String>();
		for (String line : _bytes.toString().split("\n"))
			if (line.startsWith("engine: " + prefix))
				calls.add(line.substring(8));
		return calls;
	}

	/** Whether anything printed so far (the engine's lines or the game's own) contains text. */
	public boolean printed(String text)
	{
		return _bytes.toString().contains(text);
	}

	public void clear()
	{
		// Later calls() and printed() see only what was printed after this.
		_bytes.reset();
	}
}
