package com.alnenix.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载网络图片（头像、待办图标、聊天图片）。
 */
public class GlideUtil {

    /**
     * 把 url 的图片显示到 imageView；defaultImg 为加载中和加载失败时显示的图片，0 表示不显示。
     */
    public static void glideShow(Context context, ImageView imageView, String url, int defaultImg) {
        Glide.with(context)
                .load(url)
                .apply(getRequestOptions(defaultImg))
                .into(imageView);
    }

    /**
     * 以 resId 为占位图和出错图的加载选项
     */
    public static RequestOptions getRequestOptions(int resId) {
        return new RequestOptions()
                .placeholder(resId)
                .error(resId);
    }
}
