/*
 * Caches Fresco drawee hierarchy builders and uses them to load images into SimpleDraweeView
 * instances in several styles: stretched, center-cropped, rounded-corner, circular and bordered
 * circular avatar. getInstance creates the single instance, which initializes Fresco and builds
 * every builder once. Each load method then builds a fresh hierarchy from a shared builder, sets
 * it on the view, and hands Fresco a URI that may be rewritten to ask for WebP.
 */
package com.weldevo.specialprint.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.R;

/**
 * 图片加载工具类
 * 确保已初始化过Fresco，即Application 的onCreate方法中或当前类的构造方法中需要内始化Fresco.initialize(this);
 */
public class UtilImage {

    /**
     * The one shared instance. It is created lazily by getInstance and never cleared.
     */
    private static UtilImage mInstance;
    /**
     * Each builder is configured once in the constructor and shared by all calls. The loaders call
     * build() for every view, so every view gets its own hierarchy while the builder settings stay
     * common.
     */
    private GenericDraweeHierarchyBuilder mDefaultHierarchyBuilder/*默认的配置*/, mRoundedHierarchyBuilder/*默认圆角的配置*/, mCircleHierarchyBuilder/*圆的配置*/, mAvatarHierarchyBuilder/*头像配置*/, mDefaultCropHierarchyBuilder /*默认铺满*/;

    /**
     * 初始化fresco
     *
     * @param ctx
     */
    private UtilImage(Context ctx) {
        // Fresco must be initialized before any hierarchy or SimpleDraweeView is used. Doing it
        // here means the first getInstance call performs that initialization.
        Fresco.initialize(ctx);
        Resources resources = ctx.getResources();
        // One decoded bitmap drawable serves as the initial placeholder for both the default and
        // the crop builders.
        BitmapDrawable defaultPlaceholderDrawable = new BitmapDrawable(resources, BitmapFactory.decodeResource(ctx.getResources(), R.drawable.common_ic_image_default));

        mDefaultHierarchyBuilder = new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setPlaceholderImage(defaultPlaceholderDrawable);

        mDefaultCropHierarchyBuilder = new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholderImage(defaultPlaceholderDrawable);

        // The corner radius comes from 8 dp passed through UtilDevice.dip2px, so corners keep the
        // same physical size across screen densities.
        float roundingRadius = UtilDevice.dip2px(ctx, 8.0F);
        RoundingParams roundedParams = new RoundingParams();
        roundedParams.setRoundAsCircle(false);
        roundedParams.setCornersRadii(roundingRadius, roundingRadius, roundingRadius, roundingRadius);
        // The rounded builder sets no placeholder, so the view shows nothing until the image
        // arrives.
        mRoundedHierarchyBuilder = new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setRoundingParams(roundedParams);

        RoundingParams roundedCircleParams = new RoundingParams();
        roundedCircleParams.setRoundAsCircle(true);
        mCircleHierarchyBuilder = new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setRoundingParams(roundedCircleParams);

        // The same drawable is used as both the placeholder and the failure image. A failed or
        // pending load therefore shows the default avatar, center-cropped inside the circle.
        BitmapDrawable avatarPlaceholderDrawable = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.user_ic_default_avatar));
        RoundingParams roundedAvatarParams = new RoundingParams();
        roundedAvatarParams.setRoundAsCircle(true);
        // Adds a light-gray border of 1 dp, converted to pixels, around the circular avatar.
        roundedAvatarParams.setBorder(ContextCompat.getColor(ctx, R.color.common_gray_light), UtilDevice.dip2px(ctx, 1.0F));
        mAvatarHierarchyBuilder = new GenericDraweeHierarchyBuilder(resources).setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).setPlaceholderImage(avatarPlaceholderDrawable, ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(avatarPlaceholderDrawable, ScalingUtils.ScaleType.CENTER_CROP).setRoundingParams(roundedAvatarParams);
    }

    /**
     * 必须初始化Fresco
     *
     * @param ctx
     * @return
     */
    public synchronized static UtilImage getInstance(final Context ctx) {
        // The method is synchronized, so concurrent first calls create only one instance and
        // Fresco is initialized once. The context passed on later calls is ignored.
        if (mInstance == null) {
            mInstance = new UtilImage(ctx);
        }
        return mInstance;
    }


    /**
     * 加载图片
     *
     * @param imageView
     * @param imageUrl
     */
    public void loadImage(SimpleDraweeView imageView, String imageUrl) {
        // A null view or a blank URL leaves the view untouched, and it keeps whatever it showed
        // before.
        if (imageView != null && UtilString.isNotBlank(imageUrl)) {
            // On each call the shared builder's placeholder is replaced with a new drawable loaded
            // from the view's context, and then the builder is built. The change stays on the
            // shared builder for later calls.
            imageView.setHierarchy(mDefaultHierarchyBuilder.setPlaceholderImage(ContextCompat.getDrawable(imageView.getContext(), R.drawable.common_ic_image_default)).build());
            Uri uri = null;
            // URLs that start with the fixed host prefix and already contain a '?' get
            // "/format/webp" appended to the end. For example, "<prefix>a.jpg?w=100" becomes
            // "<prefix>a.jpg?w=100/format/webp". Every other URL is parsed unchanged.
            if (imageUrl.startsWith("http://cdn.example/") && imageUrl.contains("?")) {
                uri = Uri.parse(imageUrl + "/format/webp");
            } else {
                uri = Uri.parse(imageUrl);
            }
            imageView.setImageURI(uri);
        }
    }

    /**
     * This follows the same steps as loadImage, but uses the center-crop builder, so the image
     * fills the view and is cropped rather than stretched.
     */
    public void loadCropImage(SimpleDraweeView imageView, String imageUrl) {
        if (imageView != null && UtilString.isNotBlank(imageUrl)) {
            imageView.setHierarchy(mDefaultCropHierarchyBuilder.setPlaceholderImage(ContextCompat.getDrawable(imageView.getContext(), R.drawable.common_ic_image_default)).build());
            Uri uri = null;
            if (imageUrl.startsWith("http://cdn.example/") && imageUrl.contains("?")) {
                uri = Uri.parse(imageUrl + "/format/webp");
            } else {
                uri = Uri.parse(imageUrl);
            }
            imageView.setImageURI(uri);
        }
    }

    /**
     * 按照自定义策略加载图片
     *
     * @param imageView
     * @param imageUrl
     * @param builder
     */
    public void loadImage(SimpleDraweeView imageView, String imageUrl, GenericDraweeHierarchyBuilder builder) {
        if (imageView != null && UtilString.isNotBlank(imageUrl)) {
            // The caller supplies the builder, and it must not be null. No placeholder is forced
            // here, so the builder's own settings apply as given.
            imageView.setHierarchy(builder.build());
            Uri uri = null;
            if (imageUrl.startsWith("http://cdn.example/") && imageUrl.contains("?")) {
                uri = Uri.parse(imageUrl + "/format/webp");
            } else {
                uri = Uri.parse(imageUrl);
            }
            imageView.setImageURI(uri);
        }
    }

    /**
     * 加载圆角图片
     *
     * @param imageView
     * @param imageUrl
     */
    public void loadRoundedImage(SimpleDraweeView imageView, String imageUrl) {
        if (imageView != null && UtilString.isNotBlank(imageUrl)) {
            // Corners are rounded with the 8 dp radius from the constructor, and the image is
            // center-cropped.
            imageView.setHierarchy(mRoundedHierarchyBuilder.build());
            Uri uri = null;
            if (imageUrl.startsWith("http://cdn.example/") && imageUrl.contains("?")) {
                uri = Uri.parse(imageUrl + "/format/webp");
            } else {
                uri = Uri.parse(imageUrl);
            }
            imageView.setImageURI(uri);
        }
    }

    /**
     * 加载圆形图片
     *
     * @param imageView
     * @param imageUrl
     */
    public void loadCircleImage(SimpleDraweeView imageView, String imageUrl) {
        if (imageView != null && UtilString.isNotBlank(imageUrl)) {
            // The image is clipped to a circle and center-cropped.
            imageView.setHierarchy(mCircleHierarchyBuilder.build());
            Uri uri = null;
            if (imageUrl.startsWith("http://cdn.example/") && imageUrl.contains("?")) {
                uri = Uri.parse(imageUrl + "/format/webp");
            } else {
                uri = Uri.parse(imageUrl);
            }
            imageView.setImageURI(uri);
        }
    }

    /**
     * 加载圆形头像图片
     *
     * @param imageView
     * @param imageUrl
     */
    public void loadAvatar(SimpleDraweeView imageView, String imageUrl) {
        // Only a null view is skipped. A blank URL still loads the default avatar, unlike the
        // other loaders, which do nothing.
        if (imageView != null) {
            imageView.setHierarchy(mAvatarHierarchyBuilder.build());
            Uri uri = null;
            if (UtilString.isNotBlank(imageUrl)) {
                if (imageUrl.startsWith("http://cdn.example/") && imageUrl.contains("?")) {
                    uri = Uri.parse(imageUrl + "/format/webp");
                } else {
                    uri = Uri.parse(imageUrl);
                }
            } else {
                uri = Uri.parse("res://com.weldevo.specialprint/" + R.drawable.user_ic_default_avatar);
            }
            imageView.setImageURI(uri);
        }
    }

}
