/*
 * Reads the file one Ogg page at a time, rebuilds Speex packets from each page's lacing table, and
 * plays them as they are decoded. The first packet configures both the JSpeex decoder and the
 * AudioTrack, so nothing is written before it has been read. The listener gets onStart before
 * reading, onStop after a normal end, and onError(0) before any exception is rethrown.
 */
package com.galranex.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays an Ogg/Speex (.spx) file: reads the Ogg pages, decodes the Speex packets with JSpeex and
 * writes the PCM to an AudioTrack. decode() blocks until the file ends or setStop(true).
 */
public class SpeexDecoder {
    private final File srcFile;
    private PlayRecoderListener listener;
    /**
     * Volatile so that a setStop call from another thread is seen by the decode loop, which checks
     * it once per page and once per segment.
     */
    private volatile boolean stop = false;

    public SpeexDecoder(File srcFile) throws Exception {
        if (!srcFile.exists()) {
            throw new IOException("no such file: " + srcFile);
        }
        this.srcFile = srcFile;
    }

    public void setPlayListener(PlayRecoderListener listener) {
        this.listener = listener;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void decode() throws Exception {
        DataInputStream in = new DataInputStream(new FileInputStream(srcFile));
        org.xiph.speex.SpeexDecoder decoder = new org.xiph.speex.SpeexDecoder();
        AudioTrack track = null;
        int packetNo = 0, nframes = 1;
        byte[] header = new byte[27], table = new byte[255];
        // Holds the packet being assembled. packetLen is kept across pages, so a packet that
        // continues onto the next page is joined here.
        byte[] packet = new byte[65536];
        int packetLen = 0;
        short[] pcm = new short[2048 * 8];
        try {
            if (listener != null) {
                listener.onStart();
            }
            while (!stop) {
                try {
                    // An end of file at a page boundary ends playback normally; an end of file
                    // inside a page throws and takes the error path.
                    in.readFully(header);
                } catch (IOException eof) {
                    break;
                }
                if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
                    throw new IOException("not an ogg page");
                }
                // Byte 26 of the page header is the number of lacing values that follow it.
                int segments = header[26] & 0xff;
                in.readFully(table, 0, segments);
                for (int i = 0; i < segments && !stop; i++) {
                    int lace = table[i] & 0xff;
                    in.readFully(packet, packetLen, lace);
                    packetLen += lace;
                    // A lacing value of 255 means the packet continues in the next segment; for
                    // example, the values 255, 255, 10 form one 520-byte packet.
                    if (lace == 255) {
                        continue;
                    }
                    if (packetNo == 0) { // Speex header: rate, mode, channels, frames per packet
                        // The header fields are little-endian ints at these offsets.
                        int rate = readInt(packet, 36), mode = readInt(packet, 40), channels = readInt(packet, 48);
                        // Uses at least one frame per packet, even when the header holds 0.
                        nframes = Math.max(1, readInt(packet, 64));
                        decoder.init(mode, rate, channels, true);
                        int config = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                        // The buffer is at least 4096 bytes, even when the platform minimum is
                        // smaller.
                        int size = Math.max(AudioTrack.getMinBufferSize(rate, config, AudioFormat.ENCODING_PCM_16BIT), 4096);
                        track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, config,
                                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                        track.play();
                    } else if (packetNo > 1 && track != null) { // packet 1 is the comment
                        // Decodes the first frame from the packet bytes; each later
                        // processData(false) call decodes the next frame from the same bit stream,
                        // nframes frames in all.
                        decoder.processData(packet, 0, packetLen);
                        for (int f = 1; f < nframes; f++) {
                            decoder.processData(false);
                        }
                        // Copies the decoded samples into pcm and returns their count, which sets
                        // how many shorts are written to the track.
                        int samples = decoder.getProcessedData(pcm, 0);
                        track.write(pcm, 0, samples);
                    }
                    packetNo++;
                    packetLen = 0;
                }
            }
            if (listener != null) {
                listener.onStop();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(0);
            }
            throw e;
        } finally {
            // Runs after success, stop and failure alike, so the file is always closed and any
            // track is stopped and released.
            in.close();
            if (track != null) {
                track.stop();
                track.release();
            }
        }
    }

    private static int readInt(byte[] b, int off) {
        // Little-endian: the bytes 0x40, 0x1F, 0, 0 give 0x1F40, which is 8000.
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }
}
