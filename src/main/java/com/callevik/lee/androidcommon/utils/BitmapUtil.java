/*
 * Loads local images downscaled to a requested box and writes JPEG copies to temporary files,
 * returning their absolute paths. decodeScaledBitmap is the core: it reads only the bounds and the
 * EXIF orientation, works out the fitted target size with getResizedDimension, and decodes with a
 * power-of-two inSampleSize. It then scales exactly and rotates through a Matrix. The
 * compressImage overloads either write that bitmap once at JPEG quality 60, or pass it to
 * compressQuality, which lowers quality in steps of 10 until the encoded size fits a kilobyte
 * limit. Temp file names come from the source name with its extension removed.
 */
package com.callevik.lee.androidcommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * bitmap加载工具类，用于读取本地图片，防止OOM。
 * 提供一些简单的接口，供业务直接使用
 */
public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();
    /**
     * 32k缓存
     */
    private static final int BUFFER_SIZE = 32 * 1024;
    /**
     * 临时文件名前缀
     */
    private final static String PREFIX_TEMP = "temp_";


    /**
     * Wraps the path in a File and takes the fixed-quality path, with no size limit.
     */
    public static String compressImage(String pathName, int reqWidth, int reqHeight) {
        return compressImage(new File(pathName), reqWidth, reqHeight);
    }

    /**压缩图片，高宽模式
     * @param file
     * @param reqWidth
     * @param reqHeight
     * @return 返回压缩图片路径
     */
    public static String compressImage(File file, int reqWidth, int reqHeight) {
        // Stays null when decoding fails or an IOException is caught, so the caller gets null. The
        // temp file is created before decoding is attempted.
        String tempPath = null;
        // 目标压缩文件路径
        File dest = null;

        //输出流
        BufferedOutputStream os = null;
        try {
            // 创建一个临时的输出文件，为了后续读取
            dest = createTempFile(file.getName());
            os = new BufferedOutputStream(new FileOutputStream(dest), BUFFER_SIZE);

            Bitmap bitmap = decodeScaledBitmap(file, reqWidth, reqHeight);
            if (null == bitmap) {
                // Returning from inside try still runs the finally block, so the output stream is
                // closed on this path too.
                return null;
            }
            //压缩比率60
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);

            // 返回压缩文件
            tempPath = dest.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "压缩图片失败："+e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "压缩图片失败"+e.getMessage());
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, "压缩图片失败，关闭流异常");
                }
            }
        }

        return tempPath;
    }

    /**
     * 根据指定大小进行压缩
     * @param pathName  图片路径
     * @param reqWidth   图片宽度
     * @param reqHeight  图片高度
     * @param limitSize  压缩图片大小 单位kb
     * @return
     */
    public static String compressImage(String pathName, int reqWidth, int reqHeight, int limitSize) {
        return compressImage(new File(pathName), reqWidth, reqHeight, limitSize);
    }

    /**
     * Two stages: decodeScaledBitmap limits the dimensions, then compressQuality limits the
     * encoded size. compressQuality recycles the bitmap, so it is never used after this call.
     */
    public static String compressImage(File file, int reqWidth, int reqHeight, int limitSize) {
        // 1.先对图片进行高宽压缩
        Bitmap mBitmap = decodeScaledBitmap(file, reqWidth, reqHeight);
        if (null == mBitmap) {
            return null;
        }
        // 2.在进行画质压缩
        return compressQuality(mBitmap, file.getName(), limitSize);
    }


    public static Bitmap decodeScaledBitmap(String pathName, int reqWidth, int reqHeight) {
        return decodeScaledBitmap(new File(pathName), reqWidth, reqHeight);
    }


    /**
     * Returns a bitmap decoded from the given file with down scaling as large
     * as possible such that neither dimension is larger than the given maximum.
     *
     * @param file          图片源文件
     * @param reqWidth      要求的宽度
     * @param reqHeight     要求的高度
     * @return decoded bitmap or null
     */
    public static Bitmap decodeScaledBitmap(File file, int reqWidth, int reqHeight) {
        // 获取图片的原始大小
        BitmapFactory.Options options = getBitmapOptions(file.getAbsolutePath());
        // 获得图片的旋转角度
        int rotation = readPictureOrientation(file.getAbsolutePath());

        // Bounds come from the stored pixels before rotation, so for a 90 or 270 degree photo
        // these are the unrotated width and height.
        int actualPrimary = options.outWidth;
        int actualSecondary = options.outHeight;

        // maxWidth始终表示图片的宽度需要缩放到的大小
        int maxWidth = getResizedDimension(reqWidth, reqHeight, actualPrimary, actualSecondary);
        // Swapping the argument roles gives the fitted height. Example: actual 4000x3000 with
        // request 1000x1000 gives a width of 1000. For the height, the ratio is 4000/3000, about
        // 1.333, and 1000 x 1.333 exceeds 1000, so the height is 1000/1.333 = 750, giving
        // 1000x750.
        int maxHeight = getResizedDimension(reqHeight, reqWidth, actualSecondary, actualPrimary);

        //根据缩放大小获得实际的样本大小
        options = new BitmapFactory.Options();
        // Continuing the example: 4000/1000 and 3000/750 are both 4, so inSampleSize is 4 and the
        // decode is about 1000x750. The Matrix step then corrects any remainder.
        options.inSampleSize = calculateInSampleSize(actualPrimary, actualSecondary, maxWidth, maxHeight);
        // 防止回收，获取bitmap对象
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        //加载图片
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // An unreadable or non-image file decodes to null, which is logged and returned as null.
        if(null == decoded){
            Log.e(TAG, "加载图片失败");
        }else {
            // The decoded bitmap may be recycled inside and replaced by the scaled and rotated
            // copy, so only the returned reference stays usable.
            decoded = considerExactScaleAndOrientaiton(decoded, maxWidth, maxHeight, rotation);
        }

        return decoded;
    }

    /**
     *  画质压缩
     * @param sourceBitmap      源图片
     * @param destFileName      压缩文件名称
     * @param limitSize         图片压缩大小
     * @return 图片路径
     */
    private static String compressQuality(Bitmap sourceBitmap, String destFileName, int limitSize) {
        String tempPath = null;
        // 指定压缩质量，范围从0-100。对于png这种无损格式的会忽略此项。
        int quality = 100;
        // 存放图片的字节流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // 画质循环压缩
        while (quality > 0 && (baos.toByteArray().length / 1024) > limitSize) {
            // Size is checked in whole kilobytes by integer division, so 1500 bytes counts as 1.
            // Quality falls 100, 90, and so on down to 0. At 0 the loop stops even if the limit is
            // still exceeded.
            quality -= 10;
            // 为压缩做准备，重置字节数组输出流
            baos.reset();
            // 把压缩后的数据存放在baos中
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        BufferedOutputStream os = null;
        BufferedInputStream is = null;
        // 目标压缩文件路径
        File temp = null;
        try {
            // 创建一个临时的输出文件，为了后续读取
            temp = createTempFile(destFileName);
            os = new BufferedOutputStream(new FileOutputStream(temp), BUFFER_SIZE);
            is = new BufferedInputStream(new ByteArrayInputStream(baos.toByteArray()), BUFFER_SIZE);

            // Copies the final encoded bytes into the temp file in 1 KB chunks. The flush below
            // pushes out whatever the buffered stream still holds.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            os.flush();

            // 返回压缩文件
            tempPath = temp.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "压缩图片失败："+e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "压缩图片失败："+e.getMessage());
        } finally {
            // The source bitmap is recycled on both success and failure, so callers must not use
            // it afterwards.
            if (null != sourceBitmap) {
                sourceBitmap.recycle();
            }

            try {
                if (null != is) {
                    is.close();
                }

                if (null != os) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tempPath;
    }

    /**
     * 创建一个临时文件
     */
    private static File createTempFile(String fileName) throws IOException {
        // The "temp_" prefix guarantees the three-character minimum that File.createTempFile
        // requires. The null suffix gives ".tmp" in the system temp directory.
        return File.createTempFile(PREFIX_TEMP + removeExtensionName(fileName), null);
    }

    /**
     * 根据文件名，把拓展名去掉，适用于之创建一个临时文件，命名规则：temp_filename
     *
     * @param fileName
     * @return 返回文件名
     */
    private static String removeExtensionName(String fileName) {
        // The first dot is used, so "photo.v2.jpg" becomes "photo".
        int index = fileName.indexOf(".");
        if (index < 0) {
            return fileName;
        }
        return fileName.substring(0, index);
    }

    /**
     * 获得宽度或高度
     * @param requestPrimary    要求的宽度
     * @param requestSecondary  次要高度
     * @param actualPrimary     实际宽度
     * @param actualSecondary   实际高度
     * @return 返回给定图片的宽度或者高度
     */
    private static int getResizedDimension(int requestPrimary, int requestSecondary, int actualPrimary, int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((requestPrimary == 0) && (requestSecondary == 0))
            return actualPrimary;

        // 要求的图片宽度为0，则根据高度比进行缩放
        if (requestPrimary == 0) {
            //高度比
            double ratio = (double) requestSecondary / (double) actualSecondary;
            // Example: width request 0 and height request 500 for an actual 2000x1000 image give a
            // ratio of 0.5, so the width is 1000.
            return (int) (actualPrimary * ratio);
        }

        // With only the primary side requested, it is returned as is, and the other call derives
        // the matching side from the aspect ratio.
        if (requestSecondary == 0) {
            return requestPrimary;
        }

        // 次要的建议值必须适合给定的纵横比，这里的比率是直观的
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int result = requestPrimary;

        // 当要求的宽度与实际图片的宽度比例超过要求的高度，按次要高度返回
        if (result * ratio > requestSecondary)
            return (int) (requestSecondary / ratio);

        return result;
    }

    /**
     * 根据原图片宽度，高度，显示上所需要的最终宽度和高度，以及旋转角度，对图片进行缩放和旋转
     * @param src               缩小后的图片
     * @param maxWidth          图片的最终宽带
     * @param maxHeight         图片的最终高度
     * @param rotationAngle     图片旋转的角度
     * @return 返回匹配的图片对象
     */
    private static Bitmap considerExactScaleAndOrientaiton(Bitmap src, int maxWidth, int maxHeight, int rotationAngle) {

        Matrix m = new Matrix();
        float bitmapWidth = src.getWidth();
        float bitmapHeight = src.getHeight();

        // 计算图片缩放比例，返回最终的图片宽度
        float scale = calculateImageScale((int) bitmapWidth, (int) bitmapHeight, maxWidth, maxHeight);
        // A scale of exactly 1 leaves the matrix without a scale step.
        if (Float.compare(scale, 1.0f) != 0) {
            m.setScale(scale, scale);
        }

        // postRotate applies the rotation after scaling, so for 90 or 270 the output's width and
        // height are swapped relative to the decoded bitmap.
        if (rotationAngle != 0) {
            m.postRotate(rotationAngle);
        }

        // 根据原图片的宽度与高度，以及需要的缩放和旋转生成新图片
        Bitmap result = Bitmap.createBitmap(src, 0, 0, (int) src.getWidth(), (int) src.getHeight(), m, true);
        // 如果原图与缩放后的图片不一样，就把原图回收
        if (result != src) {
            // Same bitmap is possible if bitmap is the same
            // as requested or in case of EXIF operations.
            src.recycle();
        }

        return result;
    }

    /**
     * 计算样本大小,近似值,正方形的图片是最好的,两条边为2次幂
     * @param actualWidth
     * @param actualHeight
     * @param desiredWidth
     * @param desiredHeight
     * @return
     */
    private static int calculateInSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {

        // 目标Width比actualWidth desiredHeight比actualHeight
        double wr = (double) actualWidth / (double) desiredWidth;
        double hr = (double) actualHeight / (double) desiredHeight;
        // Taking the smaller ratio keeps both decoded sides at least as large as the desired size,
        // leaving the final downscale to the Matrix.
        double ratio = Math.min(wr, hr);

        //默认为1
        float n = 1.0f;
        // Finds the largest power of two not above the ratio. For example, 3.7 gives 2, and any
        // ratio below 2 gives 1, which means no subsampling.
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;

    }


    /**
     * 计算图片在原始大小和目标大小之间缩放的比例
     * @param originalWidth
     * @param originalHeight
     * @param targetWidth
     * @param targetHeight
     * @return 返回一个图片缩放的比例
     */
    private static float calculateImageScale(int originalWidth, int originalHeight, int targetWidth, int targetHeight) {

        // 计算给定值的比例
        float wScale = (float) originalWidth / targetWidth;
        float hScale = (float) originalHeight / targetHeight;
        int width, height;

        // 计算宽度或高度缩放的变量
        if ((wScale >= hScale) || (wScale < hScale)) {
            //按源图片宽度与目标宽度的比例来压缩高度
            width = targetWidth;
            // The height is derived from the width ratio. For example, original 1200x900 with
            // target 1000x750 gives wScale 1.2, width 1000 and height 750.
            height = (int) (originalHeight / wScale);
        } else {
            width = (int) (originalWidth / hScale);
            height = targetHeight;
        }

        // 自己定义一个缩放因子，计算按宽度缩放的比率，因为所有的情况下，
        // 我们都是按比例缩放来适合框。

        float factorScale = 1.0f;
        // The factor stays 1 unless both computed sides differ from the original. In the 1200x900
        // example it becomes 1000/1200, about 0.833. Upscaling is also possible: 500x375 into
        // 1000x750 gives 2.
        if ((width < originalWidth) && (height < originalHeight) || (width != originalWidth) && (height != originalHeight)) {
            factorScale = (float) width / originalWidth;
        }
        return factorScale;
    }

    /**
     * 获取图片的原始大小
     */
    private static BitmapFactory.Options getBitmapOptions(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只解码图像范围大小，只读取图片的原始宽高，
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled in.
        BitmapFactory.decodeFile(pathName, options);
        return options;
    }

    /**
     * 获取图片的旋转角度
     *
     * @param filename
     * @return
     */
    private static int readPictureOrientation(String filename) {
        ExifInterface exifInterface;
        // Starts as normal, so a file whose EXIF data cannot be read yields 0 degrees.
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        try {
            exifInterface = new ExifInterface(filename);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rotationangel;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationangel = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationangel = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationangel = 270;
                break;
            // Flip and transpose orientations fall through to here and are treated as no rotation.
            default:
                rotationangel = 0;
                break;
        }

        return rotationangel;
    }

}
