package com.zendenix.Adapater;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

public class FlushedInputStreamTest {

	/** A slow stream: its skip gives up at once, as a network stream may before its end. */
	private static FilterInputStream slow(int length) {
		return new FilterInputStream(new ByteArrayInputStream(new byte[length])) {
			@Override
			public long skip(long n) {
				return 0;
			}
		};
	}

	@Test
	public void skipGoesOnUntilTheBytesAreSkippedOrTheStreamEnds() throws IOException {
		FlushedInputStream in = new FlushedInputStream(slow(10));
		assertEquals(4, in.skip(4));
		assertEquals(6, in.skip(100));
		assertEquals(-1, in.read());
	}
}
