/*
 * Shows an image that can be fetched from a URL, with an optional shading effect drawn while the
 * download runs. loadFromUrl starts a LoadingPicTask, which first looks in app file storage for a
 * copy named by MD5.encode of the url, and otherwise downloads into that file while publishing
 * fractions that reach setProgress. While porterduffMode is on, onDraw draws bitmapBg and shades
 * it row by row with a translucent one-pixel strip, so less is shaded as progress grows. When the
 * task ends it turns that mode off, shows the decoded bitmap and tells the WebImageLoadListener.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.ImageUtil;
import com.velroza.kkmy.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class PorterDuffImageView extends ImageView {
    // 前景色
    public static final int FOREGROUND_COLOR = 0x396E97CA;
    // 前景色的高度
    public static final int FG_HEIGHT = 1;
    /** 更新步长 **/
    public static final int UPDATE_STEP = 20;
    // 百分比文字的大小
    public static final int FONT_SIZE = 30;
    private boolean isGif = false;

    private Paint paint;
    /**
     * Fraction of the download done, normally 0 to 1; the final update passes 100, which leaves no
     * row shaded.
     */
    private float progress;
    private boolean porterduffMode; // 是否开启porterduff 模式
    /** 背景图 **/
    private Bitmap bitmapBg;
    /** 前景图 **/
    private Bitmap bitmapFg;
    /** 当前是否正在读取图片 **/
    private boolean loading = false;

    private WebImageLoadListener mLoadListener;

    /**
     * Last url accepted by loadFromUrl(URL); onPostExecute sets it back to null when the task
     * returns no data.
     */
    private URL mUrl;

    /** 背景图的宽度 **/
    private int width;
    /** 背景图的高度 **/
    private int height;

    /**
     * super must run first so that init can read the drawable and attributes it set up.
     */
    public PorterDuffImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public interface WebImageLoadListener {
        public void onLoadStart();

        public void onLoadCancel(Object[] result);

        public void onLoadComplete(Object[] result);

        public void onError(Exception exception);
    }

    public void setWebImageLoadListener(WebImageLoadListener listener) {
        mLoadListener = listener;
    }

    /**
     * Builds a width by FG_HEIGHT bitmap filled with FOREGROUND_COLOR; onDraw stamps it once per
     * shaded row.
     */
    private static Bitmap createForegroundBitmap(int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, FG_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(FOREGROUND_COLOR);
        canvas.drawRect(0, 0, width, FG_HEIGHT, paint);
        return bitmap;
    }

    /**
     * The mode comes from the first attribute of porterduff_PorterDuffView, defaulting to false.
     * It stays on only for a BitmapDrawable, because onDraw needs bitmapBg and its size; any other
     * drawable, or none, turns it off.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.porterduff_PorterDuffView);
            porterduffMode = typedArr.getBoolean(0, false);
        }
        Drawable drawable = this.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmapBg = ((BitmapDrawable) drawable).getBitmap();
            width = bitmapBg.getWidth();
            height = bitmapBg.getHeight();
            bitmapFg = createForegroundBitmap(width);
        } else {
            porterduffMode = false;
        }
        paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(true);
        paint.setTextSize(FONT_SIZE);
        paint.getFontMetrics();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With the mode off the normal ImageView drawing is used, so scale type and padding apply
        // only then.
        if (porterduffMode) {
            // 因背景图和前景图的大小可能不一样 为保持居中显示
            int tmpW = (getWidth() - width) / 2;
            int tempH = (getHeight() - height) / 2;
            // 画背景图
            canvas.drawBitmap(bitmapBg, tmpW, tempH, paint);
            // 设置porterduff模式
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            canvas.drawBitmap(bitmapFg, tmpW, tempH - progress * height, paint);
            // Rows left shaded, counted from the top. Example: height 200 and progress 0.25 give
            // 200 - 50 = 150, so rows 0 to 149 are shaded and the bottom 50 show plainly; progress
            // 100 gives a negative count and no rows.
            int currentProgress = height - (int) (progress * height);
            for (int i = 0; i < currentProgress; i++) {
                canvas.drawBitmap(bitmapFg, tmpW, tempH + i, paint);
            }
            // Cleared so later draws with this shared paint use normal blending.
            paint.setXfermode(null);
            // 百分比文字
            int oriColor = paint.getColor();
            paint.setTextSize(FONT_SIZE);
            paint.setColor(oriColor);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 设置读取进度
     * 
     * @param progress
     *            for example 0.6
     */
    public void setProgress(float progress) {
        // Ignored while the mode is off, so no redraw is requested then.
        if (porterduffMode) {
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * Does nothing unless the mode is on. bg must not be null, since its size is read at once.
     */
    public void setBitmap(Bitmap bg) {
        if (porterduffMode) {
            bitmapBg = bg;
            width = bitmapBg.getWidth();
            height = bitmapBg.getHeight();
            bitmapFg = createForegroundBitmap(width);
            paint.getFontMetrics();
            setImageBitmap(bg);
        }
    }

    /**
     * onLoadStart fires before the string is parsed and before the duplicate check in
     * loadFromUrl(URL), so it can fire for a load that is then dropped. isGif is set only for urls
     * ending in .gif and is not cleared here.
     */
    public void loadFromUrl(String url) {
        if(url != null && url.endsWith(".gif")){
            isGif=true;
        }
        try {
            if (mLoadListener != null) {
                mLoadListener.onLoadStart();
            }
            loadFromUrl(new URL(url));
        } catch (MalformedURLException e) {
            if (mLoadListener != null) {
                mLoadListener.onError(e);
            }
        }
    }

    public void loadFromUrl(URL url) {
        // A second load is dropped while one is running, and so is a repeat of the last accepted
        // url. mUrl is cleared again when the task fails, so a failed url can be retried through
        // this path.
        if (isLoading() || url.equals(mUrl)) {
            return;
        }
        mUrl = url;
        // A new task is made each time because an AsyncTask can run only once.
        new LoadingPicTask().execute(url);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPorterDuffMode(boolean bool) {
        porterduffMode = bool;
    }

    /** 内部状态类 **/
    private static class InnerState {
        public int mBytesSoFar = 0;
        public boolean mContinuingDownload = false;
        public String mHeaderETag;
        public String mHeaderContentLength;
        public String mHeaderContentLocation;
        public String mHeaderContentDisposition;
        public int mBytesNotified = 0;
        public long mTimeLastNotification = 0;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, and
     * onProgressUpdate passes each published fraction to setProgress.
     */
    class LoadingPicTask extends AsyncTask<URL, Float, Object[]> {

        private int mContentSize, mMinProgressStep;
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            // On both success and failure, loading is cleared and the shading mode turned off, so
            // onDraw falls back to ImageView drawing.
            setLoading(false); // 下载完毕后，变量置为false
            setPorterDuffMode(false);
            if (result != null) {
                // result[0] is the file path and result[1] the decoded bitmap, as built in
                // doInBackground and loadFromCache.
                Bitmap bitmap = (Bitmap) result[1];
                setImageBitmap(bitmap);
                if (mLoadListener != null && result != null) {
                    mLoadListener.onLoadComplete(result);
                }
            } else {
                // A failed download gets no listener callback here; clearing mUrl lets the same
                // url be requested again.
                mUrl = null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shading needs a bitmap to draw, so the mode is on only when bitmapBg exists;
            // setProgress(0) then shades every row.
            setPorterDuffMode(bitmapBg != null);
            setLoading(true);
            setProgress(0);
            invalidate();
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            float value = values[0];
            setProgress(value);
        }

        @Override
        protected Object[] doInBackground(URL... params) {
            URL url = params[0];
            // A cached file skips the network and returns with no progress updates.
            Object[] picData = loadFromCache(url);
            if (picData == null) {
                String temp = MD5.encode(url.toString().getBytes());
                File file = getContext().getFileStreamPath(temp);
                FileOutputStream fos = null;
                InputStream is = null;
                boolean flag = false;
                try {
                    // The file is created before connecting, so a connection failure also leaves a
                    // file for the catch block to delete.
                    file.createNewFile();
                    URLConnection conn = url.openConnection();
                    InnerState innerState = new InnerState();
                    mContentSize = conn.getContentLength();
                    // With UPDATE_STEP 20 there are about twenty progress updates per download.
                    // For example, 100000 bytes gives a step of 5000. An unknown length of -1
                    // gives a step of 0, and reportProgress then sends nothing.
                    mMinProgressStep = mContentSize / UPDATE_STEP;
                    is = conn.getInputStream();
                    fos = new FileOutputStream(file);
                    byte buf[] = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        if (numread == -1) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                        innerState.mBytesSoFar += numread;
                        reportProgress(innerState);
                    } while (true);
                    fos.flush();
                    // 100 makes onDraw's row count negative, so no shading is left.
                    publishProgress(100f);
                    picData = new Object[]{file.getCanonicalPath(), ImageUtil.loadBitmap(file.getCanonicalPath(),ImageUtil.MAX_WIDTH,ImageUtil.MAX_HIGHT)};
                    flag = true;
                } catch (IOException e) {
                    flag = false;
                    if (file.exists()) {
                        file.delete(); // 当写入文件发生异常时，讲文件删除
                    }
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // flag is true only once the copy and decode finished, so a failure returns null.
                picData = flag ? picData: null;
            }
            return picData;
        }

        /**
         * Send the notification of progress to the app, if enough bytes were read since the last one.
         * 
         * @param innerState
         *            the current download and handler states
         */
        private void reportProgress(InnerState innerState) {
            long currentTime = System.currentTimeMillis();
            // Strictly more than mMinProgressStep new bytes are needed. Example: length 100000 and
            // step 5000 give the first update after five 1024-byte reads, at 5120 bytes, or
            // 0.0512. A length of 0 or less sends none.
            if (mContentSize > 0 && innerState.mBytesSoFar - innerState.mBytesNotified > mMinProgressStep) {
                publishProgress((float) innerState.mBytesSoFar / mContentSize);
                innerState.mBytesNotified = innerState.mBytesSoFar;
                innerState.mTimeLastNotification = currentTime;
            }
        }
    }

    /** 加载本地图片 */
    public Object[] loadFromCache(URL url) {
        FileInputStream fs = null;
        boolean flag = false;
        try {
            String temp = MD5.encode(url.toString().getBytes());
            File file = getContext().getFileStreamPath(temp);
            if (file.exists()) {
                return new Object[]{file.getCanonicalPath(),ImageUtil.loadBitmap(file.getCanonicalPath(),ImageUtil.MAX_WIDTH,ImageUtil.MAX_HIGHT)};
            }
        } catch (IOException e) {
            flag = false;
        } finally {
            if (flag) { // 如果请求成功.将文件流关闭
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
