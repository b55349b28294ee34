/*
 * Reads a GIF from a stream on its own thread. It reads the header and global colour table, then
 * loops over blocks: graphic control extensions set the timing, disposal and transparency of the
 * next image, and each image is LZW-decoded and drawn onto one full-size ARGB canvas. Each
 * finished frame is a bitmap of that canvas appended to a linked list of GifFrame, which next()
 * walks in a cycle.
 */
package com.velroza.kkmy.ui.widget;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * GIF解码线程：逐帧解码成GifFrame链表，每解出一帧回调parseOk(true, 帧序号)，
 * 全部解完回调parseOk(true, -1)，出错回调parseOk(false, -1)。
 */
public class GifDecoder extends Thread {
	private final InputStream in;
	private final GifAction action;
	private int width, height, frameCount;
	private int[] gct, dest, prev;
	private int dispose, lastDispose, delay, transIndex;
	private boolean transparency;
	private int[] lastRect;
	private GifFrame gifFrame, lastFrame, currentFrame;
	private final byte[] block = new byte[256];
	private int blockSize;

	public GifDecoder(InputStream in, GifAction action) {
		this.in = in;
		this.action = action;
	}

	@Override
	public void run() {
		try {
			readHeader();
			readContents();
			action.parseOk(frameCount > 0, -1);
		} catch (Exception e) {
			action.parseOk(false, -1);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public int getFrameCount() {
		return frameCount;
	}

	/** 第一帧图像 */
	public Bitmap getImage() {
		return gifFrame == null ? null : gifFrame.image;
	}

	/** 下一帧，到最后一帧后回到第一帧 */
	public GifFrame next() {
		currentFrame = (currentFrame == null || currentFrame.nextFrame == null) ? gifFrame : currentFrame.nextFrame;
		return currentFrame;
	}

	private int read() throws IOException {
		int b = in.read();
		// Turning end of stream into an exception sends truncated files to the failure callback in
		// run.
		if (b < 0) throw new IOException("gif: unexpected end");
		return b;
	}

	private int readShort() throws IOException {
		return read() | (read() << 8);
	}

	private int readBlock() throws IOException {
		blockSize = read();
		// InputStream.read may return fewer bytes than asked for, so reading repeats until the
		// whole sub-block is in block.
		for (int n = 0; n < blockSize; ) {
			int c = in.read(block, n, blockSize - n);
			if (c < 0) throw new IOException("gif: unexpected end");
			n += c;
		}
		return blockSize;
	}

	/**
	 * Reads sub-blocks until the zero-length terminator; callers first set blockSize to a nonzero
	 * value so that at least one length byte is read.
	 */
	private void skip() throws IOException {
		while (blockSize > 0) readBlock();
	}

	private int[] readColorTable(int n) throws IOException {
		int[] tab = new int[256];
		for (int i = 0; i < n; i++) tab[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
		return tab;
	}

	private void readHeader() throws IOException {
		if (read() != 'G' || read() != 'I' || read() != 'F') throw new IOException("not a gif");
		read(); read(); read();
		width = readShort();
		height = readShort();
		int packed = read();
		read(); read(); // 背景色索引、像素宽高比
		// The low three bits give the table size as 2 << n, so n = 2 means 8 colours.
		if ((packed & 0x80) != 0) gct = readColorTable(2 << (packed & 7));
	}

	private void readContents() throws IOException {
		while (true) {
			int code = in.read();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (read() == 0xF9) {
					read(); // 块大小
					int packed = read();
					// Disposal is held in bits 2 to 4, and the delay is stored in hundredths of a
					// second, so a stored 5 becomes 50 ms.
					dispose = (packed & 0x1c) >> 2;
					transparency = (packed & 1) != 0;
					delay = readShort() * 10;
					transIndex = read();
				}
				// Setting blockSize to 1 makes skip read this extension's remaining sub-blocks and
				// its terminator, including extensions that are not otherwise parsed.
				blockSize = 1;
				skip();
			} else if (code == 0x3B || code < 0) {
				return;
			} else if (code != 0) {
				throw new IOException("gif: bad block " + code);
			}
		}
	}

	private void readImage() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		int[] act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
		if (act == null) throw new IOException("gif: no color table");
		byte[] pix = decodeImageData(iw * ih);
		skip();
		if (dest == null) dest = new int[width * height];
		// 按上一帧的处置方式恢复画布
		if (lastDispose == 2) {
			for (int y = lastRect[1]; y < Math.min(height, lastRect[1] + lastRect[3]); y++)
				for (int x = lastRect[0]; x < Math.min(width, lastRect[0] + lastRect[2]); x++) dest[y * width + x] = 0;
		} else if (lastDispose == 3 && prev != null) {
			System.arraycopy(prev, 0, dest, 0, dest.length);
		}
		// The snapshot is taken before this frame draws, so a later frame can go back to the
		// canvas as it was.
		if (dispose == 3) prev = dest.clone();
		int pass = 1, inc = 8, iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			// Interlaced rows arrive in four passes: every 8th row from row 0, every 8th from 4,
			// every 4th from 2, then every 2nd from 1. An image 10 rows high therefore fills rows
			// 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
			if (interlace) {
				while (iline >= ih && pass < 4) {
					pass++;
					iline = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line >= height) continue;
			int k = line * width, dx = k + ix, dlim = Math.min(dx + iw, k + width);
			for (int sx = i * iw; dx < dlim; dx++, sx++) {
				int index = pix[sx] & 0xff;
				if (!(transparency && index == transIndex)) dest[dx] = act[index];
			}
		}
		lastRect = new int[] { ix, iy, iw, ih };
		lastDispose = dispose;
		GifFrame frame = new GifFrame(Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888), delay);
		if (gifFrame == null) gifFrame = frame; else lastFrame.nextFrame = frame;
		lastFrame = frame;
		frameCount++;
		dispose = 0;
		delay = 0;
		transparency = false;
		action.parseOk(true, frameCount);
	}

	/** LZW解码一帧的像素索引 */
	private byte[] decodeImageData(int npix) throws IOException {
		// For a minimum code size of 2, clear is 4, end-of-information is 5, the first free code
		// is 6, and codes start 3 bits wide.
		int dataSize = read(), clear = 1 << dataSize, eoi = clear + 1, avail = clear + 2, oldCode = -1;
		int codeSize = dataSize + 1, codeMask = (1 << codeSize) - 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096], stack = new byte[4097], pix = new byte[npix];
		for (int c = 0; c < clear; c++) suffix[c] = (byte) c;
		int datum = 0, bits = 0, count = 0, bi = 0, top = 0, first = 0, pi = 0;
		blockSize = 1;
		while (pi < npix) {
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						if ((count = readBlock()) == 0) break;
						bi = 0;
					}
					datum += (block[bi++] & 0xff) << bits;
					bits += 8;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code > avail || code == eoi) break;
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					avail = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = first = code;
					continue;
				}
				int inCode = code;
				// A code equal to the next free one is not in the table yet; its string is the
				// previous string plus that string's first byte.
				if (code == avail) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte) first;
				if (avail < 4096) {
					prefix[avail] = (short) oldCode;
					suffix[avail++] = (byte) first;
					// The code width grows when the next free code passes the mask: at avail 8
					// with mask 7, codeSize becomes 4 and the mask 15. It never grows past 12
					// bits, since avail stays below 4096.
					if ((avail & codeMask) == 0 && avail < 4096) {
						codeSize++;
						codeMask += avail;
					}
				}
				oldCode = inCode;
			}
			// Each string is pushed onto the stack last byte first, so popping one byte per pass
			// emits pixels in order.
			pix[pi++] = stack[--top];
		}
		return pix;
	}
}
