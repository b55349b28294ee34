/*
 * Appends timestamped push and HTTP debug text to per-day files on external storage. saveDebug is
 * the only public entry point, and it passes work to writeMessage only when the WRITEDEBUG
 * constant is true. writeMessage picks a folder by flag, creates any missing folder and file, and
 * appends the text that getMessage builds. getMessage sends the same flag to a formatter that
 * wraps the message in CRLF lines with a timestamp, and the push formatter also parses the JSON to
 * add a label. One lazily created instance holds both date formats.
 */
package com.velroza.kkmy.crash;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.bean.PushTypeOneBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 将控制台打印的部分信息保存为文件 */
public class SaveDebugMessage {

	private static SaveDebugMessage instance = null;
	private static final String PUSH_FILE_NAME = "push_logcat";
	public static final int PUSH_MESSAGE = 0;
	public static final int HTTP_MESSAGE = 1;
	private static final String HTTP_FILE_NAME = "http_logcat";
	/**
	 * Day-level pattern used for file names, so all writes on one day with one flag go to the same
	 * .txt file.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Timestamp put before each entry, with two spaces between the date and the time.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
	private static final boolean WRITEDEBUG = false;

	private SaveDebugMessage() {
	}

	public static SaveDebugMessage getInstance() {
		if (instance == null) {
			instance = new SaveDebugMessage();
		}
		return instance;
	}

	public void saveDebug(String message, int flag) {
		if (WRITEDEBUG) {
			writeMessage(message, flag);
		}
	}

	private void writeMessage(String message, int flag) {
		String filePath = "";
		String fileName = "";
		switch (flag) {
		case PUSH_MESSAGE:
			fileName = format.format(new Date()) + ".txt";
			filePath = File.separator + "kkmy_for_u" + File.separator + PUSH_FILE_NAME;
			break;

		case HTTP_MESSAGE:
			fileName = format.format(new Date()) + ".txt";
			filePath = File.separator + "kkmy_for_u" + File.separator + HTTP_FILE_NAME;
			break;
		default:
			break;
		}
		// When external storage is not mounted, the entry is dropped and nothing reports it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream out = null;
			try {
				File file = new File(Environment.getExternalStorageDirectory() + filePath, fileName);
				File dirFile = file.getParentFile();
				// Creating the parent folders first is needed because createNewFile does not
				// create missing folders.
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				// Append mode keeps the day's earlier entries, and the finally block closes the
				// stream even when the write throws.
				out = new FileOutputStream(file, true);
				out.write(getMessage(message, flag).getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Uses the same flag as writeMessage, so the folder and the text format always match; any
	 * other flag yields an empty string.
	 */
	private String getMessage(String message, int flag) {
		String msg = "";
		switch (flag) {
		case PUSH_MESSAGE:
			msg = getPushMessage(message);
			break;

		case HTTP_MESSAGE:
			msg = getHttpMessage(message);
			break;
		default:
			break;
		}
		return msg;
	}

	private String getHttpMessage(String message) {
		StringBuffer sb = new StringBuffer();
		sb.append("\r\n");
		sb.append(timeFormat.format(new Date()));
		sb.append("\r\n");
		sb.append(message);
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * A parse failure, a missing custom_content or a non-numeric push type is caught, so the label
	 * is left out and the raw message is still logged after it.
	 */
	private String getPushMessage(String message) {
		StringBuffer sb = new StringBuffer();
		sb.append("\r\n");
		sb.append(timeFormat.format(new Date()));
		sb.append("\r\n");
		sb.append("用户收到推送：");
		try {
			PushTypeOneBean bean = JSON.parseObject(message, PushTypeOneBean.class);
			if(bean != null && bean.getCustom_content() != null){
				// Push types outside the listed cases add no label, so the entry then shows only
				// the prefix followed by the details line.
				int type = Integer.parseInt(bean.getCustom_content().getPushType());
				switch (type) {
				case 201:
					sb.append("普通消息");
					break;
				case 1:
					sb.append("被T下线");
					break;
				case 203:
					sb.append("订单被抢");
					break;
				case 205:
					sb.append("订单被取消");
					break;
				case 207:
					sb.append("订单开始配送");
					break;
				case 301:
					sb.append("收到新活动");
					break;
				case 401:
					sb.append("收到新资讯");
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("\r\n");
		sb.append("推送详细内容：" + message);
		sb.append("\r\n");
		return sb.toString();
	}
}
