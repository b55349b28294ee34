package com.velroza.kkmy.speex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

/**
 * 录音并编码为Ogg/Speex(.spx)文件：在自己的线程中运行，setRecording(true)开始，setRecording(false)结束；
 * 录音中通过callback发送音量（what=11，obj为平均振幅），超过最长时长时回调ControlAudioLengh.moreThan()
 */
public class SpeexRecorder implements Runnable {
    /** 有录音线程未结束时为true */
    public static volatile boolean isStart = false;
    private static final int MSG_VOLUME = 11;
    private static final int SAMPLE_RATE = 8000;
    private static final long MAX_LENGTH = 60 * 1000;
    private final String fileName;
    private final ControlAudioLengh control;
    private final Handler handler;
    private volatile boolean isRecording = false;
    private volatile boolean stopped = false;
    private volatile long startTime, stopTime;

    public interface ControlAudioLengh {
        void moreThan();
    }

    public SpeexRecorder(String fileName, ControlAudioLengh control, Handler.Callback callback) {
        this.fileName = fileName;
        this.control = control;
        this.handler = new Handler(Looper.getMainLooper(), callback);
        isStart = true;
    }

    public void run() {
        AudioRecord record = null;
        OggSpeexWriter writer = null;
        try {
            while (!isRecording && !stopped) {
                Thread.sleep(20);
            }
            if (stopped) {
                return;
            }
            SpeexEncoder encoder = new SpeexEncoder();
            encoder.init(0, 8, SAMPLE_RATE, 1);
            int frameSize = encoder.getFrameSize();
            writer = new OggSpeexWriter(0, SAMPLE_RATE, 1, 1, false);
            writer.open(fileName);
            writer.writeHeader("Encoded with: " + SpeexEncoder.VERSION);
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), frameSize * 2 * 10);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
            startTime = System.currentTimeMillis();
            short[] frame = new short[frameSize];
            byte[] encoded = new byte[1024];
            while (isRecording) {
                int read = 0;
                while (read < frameSize && isRecording) {
                    int n = record.read(frame, read, frameSize - read);
                    if (n < 0) {
                        throw new IllegalStateException("AudioRecord.read " + n);
                    }
                    read += n;
                }
                if (read < frameSize) {
                    break;
                }
                long sum = 0;
                for (short s : frame) {
                    sum += Math.abs(s);
                }
                handler.obtainMessage(MSG_VOLUME, sum / frameSize).sendToTarget();
                encoder.processData(frame, 0, frameSize);
                int len = encoder.getProcessedData(encoded, 0);
                writer.writePacket(encoded, 0, len);
                if (System.currentTimeMillis() - startTime >= MAX_LENGTH) {
                    isRecording = false;
                    control.moreThan();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stopTime = System.currentTimeMillis();
            if (record != null) {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
                record.release();
            }
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isStart = false;
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {
        if (!isRecording && this.isRecording) {
            stopTime = System.currentTimeMillis();
        }
        this.isRecording = isRecording;
        if (!isRecording) {
            stopped = true;
        }
    }

    /** 录音时长（秒） */
    public long getRecorderLen() {
        return startTime == 0 ? 0 : Math.round((stopTime - startTime) / 1000.0);
    }
}
