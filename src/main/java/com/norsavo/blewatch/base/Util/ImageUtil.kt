/*
 * Converts dp to pixels, builds uCrop options, sizes a dial and shell image pair, and loads images
 * into an ImageView with Glide through a circle-crop or rounded-corner transform. Corner radii
 * pass through dpToPx, so they scale with screen density, and some loaders add a random signature
 * so their cache entries never match.
 */
package com.norsavo.blewatch.base.Util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.norsavo.blewatch.base.R
import com.yalantis.ucrop.UCrop

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import java.util.UUID

object ImageUtil {
    /**
     * 根据传入的dp值, 转成对应的px值
     * @param dp 要转换的dp值
     * @return 返回对应的px值
     */
    fun dpToPx(dp: Int): Float {
        // Uses the system display density, and the added 0.5 makes a later toInt() round to
        // nearest: 18 dp at density 2.625 gives 47.25 + 0.5 = 47.75, so callers get 47 px.
        return dp * Resources.getSystem().displayMetrics.density + 0.5f
    }

    /**
     * 设置裁剪属性
     */
    fun createCropOptions(title: String): UCrop.Options {
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setStatusBarColor(Color.BLACK)
        options.setToolbarColor(Color.BLACK)
        options.setToolbarWidgetColor(Color.WHITE)
        options.setToolbarTitle(title)
        options.setRootViewBackgroundColor(Color.BLACK)
        options.setActiveControlsWidgetColor(Color.BLACK)
        options.setLogoColor(Color.RED)
        options.setCompressionQuality(100)
        options.setMaxBitmapSize(10000)
        return options
    }

    fun applyDialShape(isCircle: Boolean, shellIv: ImageView, dialIv: ImageView, width: Int): RelativeLayout.LayoutParams {
        // The returned params are read from dialIv and set to the given width, while the params
        // read from shellIv receive the larger sizes below; both casts need the views to sit in a
        // RelativeLayout, or they throw ClassCastException.
        val shellLp = dialIv.layoutParams as RelativeLayout.LayoutParams
        val dialLp = shellIv.layoutParams as RelativeLayout.LayoutParams
        if (isCircle) {
            //根据外壳的宽高比求相关的参数
            shellIv.setImageResource(R.mipmap.my_watchstyle_circle)
            shellLp.width = width
            shellLp.height = width
            //外壳
            dialLp.width = (width * 1.13f).toInt()
            dialLp.height = (dialLp.width + dpToPx(28)).toInt()
        } else {
            shellIv.setImageResource(R.mipmap.my_watchstyle_square)
            //根据外壳的宽高比求相关的参数
            shellLp.width = width
            shellLp.height = (width * 1.14f).toInt()
            // Integer arithmetic with width 320 at density 2: the returned height is
            // (364.8).toInt() = 364, this height is 364 * 488 / 320 = 555 after truncation, and
            // this width is (320 + 12.5).toInt() = 332.
            dialLp.height = shellLp.height * 488 / 320
            dialLp.width = (width + dpToPx(6)).toInt()
            Dt.d("initDialShapeAndSize() shellLp height=" + shellLp.height + ", shellLp.height = " + dialLp.height)
        }

        return shellLp
    }

    fun loadUri(context: Context, url: Uri, dialIv: ImageView) {
        // A fresh random ObjectKey gives every call a new cache key, so Glide never reuses a
        // cached result for this Uri and decodes it again each time.
        Glide.with(context).load(url).signature(ObjectKey(UUID.randomUUID().toString())).apply(RequestOptions.bitmapTransform(CircleCrop())).into(dialIv)
    }

    fun loadUrlWithDefault(context: Context, url: String?, dialIv: ImageView, vararg defImg: Int) {
        // The placeholder is used only when exactly one resource id is passed; passing none or
        // several means no placeholder.
        if (defImg.isNotEmpty() && defImg.size == 1) {
            Glide.with(context).load(url).placeholder(defImg[0]).apply(RequestOptions.bitmapTransform(CircleCrop())).into(dialIv)
        } else {
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).into(dialIv)
        }
    }

    fun loadUrlWithPlaceholder(context: Context, url: String?, dialIv: ImageView, defImg: Int){
        // One id covers all three states: placeholder while loading, error on failure, and
        // fallback when url is null.
        Glide.with(context).load(url).error(defImg).fallback(defImg).placeholder(defImg).apply(RequestOptions.bitmapTransform(CircleCrop())).into(dialIv)
    }

    fun loadResId(context: Context, url: Int, dialIv: ImageView) {
        Glide.with(context).load(url).signature(ObjectKey(UUID.randomUUID().toString())).into(dialIv)
    }

    fun loadUriRounded(context: Context, url: Uri, dialIv: ImageView) {
        Glide.with(context).load(url).signature(ObjectKey(UUID.randomUUID().toString())).apply(RequestOptions.bitmapTransform(RoundedCorners(dpToPx(18).toInt()))).into(dialIv)
    }

    fun loadUrlRounded(context: Context, url: String?, dialIv: ImageView, round: Int) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(dpToPx(round).toInt()))).into(dialIv)
    }

    fun loadUrlRoundedWithDefault(context: Context, url: String?, dialIv: ImageView, vararg defImg: Int) {
        if (defImg.isNotEmpty() && defImg.size == 1) {
            Glide.with(context).load(url).placeholder(defImg[0]).apply(RequestOptions.bitmapTransform(RoundedCorners(dpToPx(20).toInt()))).into(dialIv)
        } else {
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(dpToPx(20).toInt()))).into(dialIv)
        }
    }
}
