/*
 * Loads images into ImageViews through Glide, first passing string URLs through
 * UrlConfig.serverUrl. The rounded variants share one private helper that center-crops and then
 * rounds the corners, with the radius given in dp and converted by DpPxUtils. Drawable resources
 * and bitmaps are loaded as given. The pause and resume methods act on the Glide request manager
 * for the given context.
 */
package com.mitario.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.mitario.commonlib.urlconfig.UrlConfig;

/**
 * Image loading through Glide; URLs follow the kxxq.server setting (UrlConfig.serverUrl).
 */
public class GlideUtils {

    /**
     * Runs the same call chain as glideUrl.
     */
    public static void glideWithNoCatch(Context context, String url, ImageView imageView) {
        Glide.with(context).load(UrlConfig.serverUrl(url)).into(imageView);
    }

    public static void glideUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(UrlConfig.serverUrl(url)).into(imageView);
    }

    /**
     * centerCrop fills the view and cuts off the overflow while keeping the image's aspect ratio.
     */
    public static void glideBgSquare(Context context, String url, ImageView imageView) {
        Glide.with(context).load(UrlConfig.serverUrl(url)).centerCrop().into(imageView);
    }

    public static void glideBitmap(Context context, Bitmap bitmap, ImageView imageView) {
        Glide.with(context).load(bitmap).into(imageView);
    }

    public static void glideRound16dp(Context context, String url, ImageView imageView) {
        round(context, UrlConfig.serverUrl(url), 16, imageView);
    }

    /**
     * Overload for resources: the drawable id is loaded directly, with no server rewriting.
     */
    public static void glideRound16dp(Context context, @DrawableRes int resId, ImageView imageView) {
        round(context, resId, 16, imageView);
    }

    public static void glideRound20dp(Context context, String url, ImageView imageView) {
        round(context, UrlConfig.serverUrl(url), 20, imageView);
    }

    /**
     * No fade: the picture replaces the old one at once.
     */
    public static void glideNoSplash(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).dontAnimate().into(imageView);
    }

    /**
     * Stops loads for this context's request manager until resumeRequests is called for it.
     */
    public static void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    public static void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped image;
     * the radius is dp converted to px, so 16 dp at density 3 becomes 48 px.
     */
    private static void round(Context context, Object model, int dp, ImageView imageView) {
        Glide.with(context).load(model)
                .transform(new CenterCrop(), new RoundedCorners(DpPxUtils.dip2px(context, dp)))
                .into(imageView);
    }
}
