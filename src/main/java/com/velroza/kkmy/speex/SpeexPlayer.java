/*
 * Decodes one Speex file at a time through a single shared SpeexPlayer and a static SpeexDecoder.
 * getInstance records the file name. startPlay stops any existing decoder, builds a new one for
 * that file and decodes it on a background thread. stopPlay tells the current decoder to stop.
 */
package com.velroza.kkmy.speex;

import android.util.Log;

import com.galranex.speex.encode.PlayRecoderListener;
import com.galranex.speex.encode.SpeexDecoder;

import java.io.File;

public class SpeexPlayer{
	private String fileName = null;
	private PlayRecoderListener listener;
	private static SpeexDecoder speexdec = null;
	private static SpeexPlayer instance = null; //单例 
	boolean isPlay = true;
	private SpeexPlayer(String fileName) { 
	}
	
	/**静态工厂方法 */
	public static SpeexPlayer getInstance(String fileName) {  
		if(instance == null){
			instance = new SpeexPlayer(fileName);
		}
		// The file name is overwritten on every call, so the last caller of getInstance decides
		// what the next startPlay opens.
		instance.fileName=fileName;
		return instance; 
	}
		
	/**
	 * 设置监听
	 * @param listener
	 */
	public void setPlayListener(PlayRecoderListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 开始解码
	 */
	public void startPlay() {
		try {
			if(speexdec != null){
				Log.i("xx", "speexdec.setStop(true)");
				speexdec.setStop(true);
				speexdec = null;
			}
			// An empty name still stops the previous decoder, then returns without starting a
			// thread.
			if("".equals(fileName)){
				return;
			}
			speexdec = new SpeexDecoder(new File(fileName));
			if (listener != null) {
				speexdec.setPlayListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The thread starts even when creating the decoder threw; run then finds speexdec null and
		// does nothing.
		RecordPlayThread rpt = new RecordPlayThread();
		Thread th = new Thread(rpt);
		th.start();
	}
	
	/**
	 * 停止解码
	 */
	public void stopPlay() {
		if (speexdec != null){
			speexdec.setStop(true);
		}
	}
	
	class RecordPlayThread extends Thread {
		public void run() {
			try {
				if (speexdec != null){
					speexdec.decode();
				}
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
	};
}
