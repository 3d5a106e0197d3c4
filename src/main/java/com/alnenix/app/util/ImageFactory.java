package com.alnenix.app.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能：　对图片压缩处理的工具类
 */

public class ImageFactory {
    /**
     * 这个方法对传入的图片进行压缩 如果传入 的是一个很大的图片就遭殃了啊，经常会出现OOM异常 因此尽量只对菜单的图标进行处理
     * @param bitmap 源图frontPicFilePath
     *            　从ＳＤ卡上读取的图片
     */
    public Bitmap getBitmap(String bitmap) {
        // Decodes at full size. RGB_565 uses 2 bytes per pixel, so a 4000x3000 photo needs about
        // 24,000,000 bytes. Returns null if the file cannot be decoded.
        Bitmap btp = null; // 返回的图片
        // 获取压缩率很关键的信息
        final Options options = new Options();
        // 加载完整的bitmap到内存中
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1; // 不缩放，保持原图宽高
        options.inPreferredConfig = Config.RGB_565;
        btp = BitmapFactory.decodeFile(bitmap, options);
        // 根据sdk中的文档中对BitmapFactory.Options类中new出的对象inSampleSize的意义
        // 如inSampleSize==4返回的图片仅为原来的宽高分别为原来的1/4，即图片大小为原图大小的1/16
        return btp;

    }

    /**
     * 功能： 存入图片到指定的位置
     *
     * @param bitmap
     * @param filePath
     * @return void
     */
    public void storeImage(Bitmap bitmap, String filePath) throws FileNotFoundException {

        FileOutputStream fos = new FileOutputStream(filePath);
        try {
            bitmap.compress(CompressFormat.JPEG, 100, fos);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                // close failure is ignored
            }
        }
    }


    /**
     * 长宽比压缩
     *
     * @param bitmap 要压缩的图片路径
     * @param width  设置的宽
     * @param height 设置的高
     * @return 返回压缩过的图片
     */
    public Bitmap ratio(String bitmap, float width, float height) {
        Options options = new Options();
        // This first decode only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Config.RGB_565;
        BitmapFactory.decodeFile(bitmap, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int size = 1;

        // Only the longer side is compared, and only with its own target: landscape and square
        // against width, portrait against height.
        if (w >= h && w > width) { // 如果宽度大的话根据宽度固定大小缩放
            // The ratio is truncated, and the decoder rounds inSampleSize down to a power of two:
            // 4000 wide with width 800 gives 5, decoded as 4, so 1000 pixels wide.
            size = (int) (options.outWidth / width);
        } else if (w < h && h > height) { // 如果高度高的话根据高度固定大小缩放
            size = (int) (options.outHeight / height);
        } else {
            size = 1;
        }
        // Keeps inSampleSize at least 1 when a target is zero or negative.
        if (size <= 0) {
            size = 1;
        }
        options.inSampleSize = size;
        return BitmapFactory.decodeFile(bitmap, options);
    }

    /**
     * 长宽比压缩
     *
     * @param bimapObj 要压缩的图片
     * @param width  设置的宽
     * @param height 设置的高
     * @return 返回压缩过的图片
     */
    public Bitmap ratio(Bitmap bimapObj, float width, float height) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding to JPEG drops any transparency before scaling.
        bimapObj.compress(CompressFormat.JPEG, 100, baos);
        // Over 1024 KB, for example 1,200,000 bytes (1171 KB), the image is re-encoded once at
        // quality 50; the new size is not checked again.
        if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();// 重置baos即清空baos
            bimapObj.compress(CompressFormat.JPEG, 50, baos);// 以质量50重新压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Options newOpts = new Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Config.RGB_565;
        // Returns null here, since this pass only reads the size.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float reqHeight = height;// 目标高度
        float reqWidth = width;// 目标宽度
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w >= h && w > reqWidth) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / reqWidth);
        } else if (w < h && h > reqHeight) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / reqHeight);
        } else {
            be = 1;
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }

    /**
     * 压缩图片并将其生成新的文件
     *
     * @param bitmap       原图 源图frontPicFilePath
     *                     　从ＳＤ卡上读取的图片
     * @param filePath     新图生成路径
     * @param maxfileSize  最大空间大小(KB)
     * @return
     */
    public void compressAndGenImage(Bitmap bitmap, String filePath, int maxfileSize) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(CompressFormat.JPEG, options, baos);
        // Sizes compare in whole KB: with maxfileSize 200 the loop stops once the data is 205,823
        // bytes or less.
        while (baos.toByteArray().length / 1024 > maxfileSize && options > 0) { // 循环判断是否大于制定的大小
            baos.reset();
            // Quality goes 100, 90, ... 0; if the image is still too large at 0, it is written
            // at quality 0.
            options -= 10;
            bitmap.compress(CompressFormat.JPEG, options, baos);
        }

        FileOutputStream out = new FileOutputStream(filePath);
        out.write(baos.toByteArray());
        out.flush();
        out.close();
    }

    /**
     * 压缩图片并将其生成新的文件
     *
     * @param srcPath      原图路径 源图frontPicFilePath
     *                     　从ＳＤ卡上读取的图片
     * @param deSrcPath    新图生成路径
     * @param maxfileSize  最大空间大小(KB)
     * @param deleteSrc    删除原来的图片
     * @return
     */
    public void compressAndGenImage(String srcPath, String deSrcPath, int maxfileSize, boolean deleteSrc) throws IOException {
        // getBitmap returns null for an unreadable file; the next call then throws before anything
        // is deleted.
        Bitmap bitmap = getBitmap(srcPath);
        compressAndGenImage(bitmap, deSrcPath, maxfileSize);
        // The source is deleted only after the new file has been written.
        if (deleteSrc) {// 判断是否删除原图
            File srcFile = new File(srcPath);
            if (srcFile.exists()) {
                srcFile.delete();
            }
        }
    }

    /**
     * 功能： 生成新的缩略图
     *
     * @param bitmap
     * @param deSrcPath
     * @param w
     * @param h
     * @throws FileNotFoundException
     */
    public void ratioAndGenThumb(Bitmap bitmap, String deSrcPath, float w, float h) throws FileNotFoundException {
        bitmap = ratio(bitmap, w, h);
        storeImage(bitmap, deSrcPath);
    }

    /**
     * 功能： 生成新的缩略图
     *
     * @param srcPath
     * @param deSrcPath
     * @param w
     * @param h
     * @param deleteSrc
     * @throws FileNotFoundException
     */
    public void ratioAndGenThumb(String srcPath, String deSrcPath, float w, float h, boolean deleteSrc) throws FileNotFoundException {
        Bitmap bitmap = ratio(srcPath, w, h);
        storeImage(bitmap, deSrcPath);
        // The source is deleted only after the thumbnail has been written.
        if (deleteSrc) {// 判断是否删除原图
            File srcFile = new File(srcPath);
            if (srcFile.exists()) {
                srcFile.delete();
            }
        }
    }
}
