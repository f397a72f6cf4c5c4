/*
 * Static helpers that start Glide image loads for the app's screens. Each overload takes one owner
 * type: Activity, framework Fragment, support Fragment, FragmentActivity or plain Context. Glide
 * can then tie the request to that owner's lifecycle. The ImageView loaders build a request chain
 * with a placeholder, a disk cache strategy, a resize, a shape transform, a header-adding loader
 * or GIF decoding, then start it with into(img). If building or starting the request throws, they
 * print the trace, send the "Glide_load_exception" analytics event and pass the exception to
 * CrashlyticsUtil. The other helpers fetch a Bitmap synchronously, deliver one to a callback
 * target, or clear Glide's caches; no state is kept between calls.
 */
package com.ixdetro.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.ixdetro.picasso.glide.CustomHeaderUrlModelLoader;
import com.androidesk.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutionException;

/**
 * The class holds no fields. Any state that persists across calls, such as the caches the clear
 * methods empty, lives inside Glide itself.
 */
public class GlideUtil {
    /**
     * The catch only covers exceptions thrown while the request is built and started on the
     * calling thread. A download or decode that fails later happens asynchronously and never
     * reaches this catch, so it is not reported to analytics or Crashlytics.
     */
    public static void loadImage(Activity activity, String url, ImageView img) {
        try {
            Glide.with(activity).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            // The same three reporting steps repeat in every ImageView loader below, so a change
            // to error reporting has to be made in each copy.
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * Loads a local drawable by resource id rather than a URL, and sets no placeholder. The
     * ImageView keeps whatever it showed until the resource is ready.
     */
    public static void loadImage(Context context, int resId, ImageView img) {
        try {
            Glide.with(context).load(resId).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * Takes the framework android.app.Fragment. The support-library Fragment overload just below
     * is chosen instead when the caller holds a support Fragment.
     */
    public static void loadImage(Fragment fragment, String url, ImageView img) {
        try {
            Glide.with(fragment).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            // The analytics event gets the fragment's host activity, which is null if the fragment
            // is not attached when the exception is caught.
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * Same as the framework Fragment overload, but Glide receives the support Fragment, so the
     * request follows that fragment's lifecycle.
     */
    public static void loadImage(android.support.v4.app.Fragment fragment, String url, ImageView img) {
        try {
            Glide.with(fragment).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * FragmentActivity is a subclass of Activity, so this more specific overload is picked
     * whenever the static type passed in is FragmentActivity.
     */
    public static void loadImage(FragmentActivity activity, String url, ImageView img) {
        try {
            Glide.with(activity).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * Used when no Activity or Fragment is at hand. Which lifecycle the request follows then
     * depends on what kind of Context Glide is given.
     */
    public static void loadImage(Context context, String url, ImageView img) {
        try {
            Glide.with(context).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageNoCache(Context context, String url, ImageView img) {
        try {
            // The signature is the current time in milliseconds, so each call produces a different
            // cache key and never hits entries stored by earlier calls. New entries are still
            // written under the new key. Two calls in the same millisecond get the same string,
            // for example "1500" and "1500", and can share a cached result.
            Glide.with(context).load(url).placeholder(R.drawable.loading_1ratio1).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }


    /**
     * @param url
     * @param img
     * @param holderId 占位图
     */
    public static void loadImage(Activity activity, String url, ImageView img, int holderId) {
        // Same as the three-argument overload, except the caller picks the placeholder drawable
        // through holderId instead of the default loading_1ratio1.
        try {
            Glide.with(activity).load(url).placeholder(holderId).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImage(Fragment fragment, String url, ImageView img, int holderId) {
        try {
            Glide.with(fragment).load(url).placeholder(holderId).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImage(android.support.v4.app.Fragment fragment, String url, ImageView img, int holderId) {
        try {
            Glide.with(fragment).load(url).placeholder(holderId).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImage(FragmentActivity activity, String url, ImageView img, int holderId) {
        try {
            Glide.with(activity).load(url).placeholder(holderId).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * The Context counterpart of the caller-chosen placeholder overloads. A holderId that is not a
     * valid drawable id fails in the same way it would in the Activity and Fragment versions.
     */
    public static void loadImage(Context context, String url, ImageView img, int holderId) {
        try {
            Glide.with(context).load(url).placeholder(holderId).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * 加载360壁纸，给Glide加上Header再去加载图片
     *
     * @param activity
     * @param url
     * @param img
     */
    public static void loadImage360(Activity activity, String url, ImageView img) {
        try {
            // using(...) swaps the default string-to-stream loader for a
            // CustomHeaderUrlModelLoader for this one request only. Each call builds a new
            // instance, wrapped around a new HttpUrlGlideUrlLoader. Plain loadImage calls for the
            // same URL do not go through this loader.
            Glide.with(activity).using(new CustomHeaderUrlModelLoader(new HttpUrlGlideUrlLoader())).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * android.app.Fragment exists only from Honeycomb on. The annotation tells lint that this
     * overload is meant for those API levels.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void loadImage360(Fragment fragment, String url, ImageView img) {
        try {
            Glide.with(fragment).using(new CustomHeaderUrlModelLoader(new HttpUrlGlideUrlLoader())).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImage360(android.support.v4.app.Fragment fragment, String url, ImageView img) {
        try {
            Glide.with(fragment).using(new CustomHeaderUrlModelLoader(new HttpUrlGlideUrlLoader())).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImage360(FragmentActivity activity, String url, ImageView img) {
        try {
            Glide.with(activity).using(new CustomHeaderUrlModelLoader(new HttpUrlGlideUrlLoader())).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * The Context variant of the header-adding load. Its placeholder and error reporting match the
     * other loadImage360 overloads.
     */
    public static void loadImage360(Context context, String url, ImageView img) {
        try {
            Glide.with(context).using(new CustomHeaderUrlModelLoader(new HttpUrlGlideUrlLoader())).load(url).placeholder(R.drawable.loading_1ratio1).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * Identical to the Context loadImage360 except that no placeholder is set, so the view keeps
     * its previous content while the image loads.
     */
    public static void loadImage360Noplaceholder(Context context, String url, ImageView img) {
        try {
            Glide.with(context).using(new CustomHeaderUrlModelLoader(new HttpUrlGlideUrlLoader())).load(url).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * 加载图片并缓存源文件与缩略图
     *
     * @param activity
     * @param url
     * @param img
     */
    public static void loadImageCacheAll(Activity activity, String url, ImageView img) {
        try {
            // No placeholder is set here, unlike loadImageResize and loadImageShape, which also
            // use DiskCacheStrategy.ALL.
            Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageCacheAll(Fragment fragment, String url, ImageView img) {
        try {
            Glide.with(fragment).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageCacheAll(android.support.v4.app.Fragment fragment, String url, ImageView img) {
        try {
            Glide.with(fragment).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageCacheAll(FragmentActivity activity, String url, ImageView img) {
        try {
            Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageCacheAll(Context context, String url, ImageView img) {
        try {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }


    public static void loadImageResize(Activity activity, String url, ImageView img, int width, int height) {
        try {
            // override(width, height) makes Glide decode to the given pixel size instead of
            // measuring the ImageView. With ALL caching, a later call for the same URL at another
            // size, say 200x200 after 400x300, can reuse the source kept on disk rather than
            // download it again.
            Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageResize(Fragment fragment, String url, ImageView img, int width, int height) {
        try {
            // Same resize chain as the Activity overload; only the lifecycle owner and the
            // analytics context differ.
            Glide.with(fragment).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageResize(android.support.v4.app.Fragment fragment, String url, ImageView img, int width, int height) {
        try {
            Glide.with(fragment).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageResize(FragmentActivity activity, String url, ImageView img, int width, int height) {
        try {
            Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * The Context variant of the resize load. Its cache strategy, placeholder and override steps
     * match the other loadImageResize overloads.
     */
    public static void loadImageResize(Context context, String url, ImageView img, int width, int height) {
        try {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }


    /**
     * 加载图片并变换形状(as的shapeType,详见GlideTransform)
     *
     * @param activity
     * @param url
     * @param img
     * @param shapeType
     */
    public static void loadImageShape(Activity activity, String url, ImageView img, int shapeType) {
        try {
            // GlideTransform receives the context and shapeType and is applied to the decoded
            // image before it is cached as a result and shown.
            Glide.with(activity).load(url).transform(new GlideTransform(activity, shapeType)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * Lint annotation for the framework Fragment, as on loadImage360.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void loadImageShape(Fragment fragment, String url, ImageView img, int shapeType) {
        try {
            // The transform is built with the fragment's host activity, which is null if the
            // fragment is not attached when this runs.
            Glide.with(fragment).load(url).transform(new GlideTransform(fragment.getActivity(), shapeType)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageShape(android.support.v4.app.Fragment fragment, String url, ImageView img, int shapeType) {
        try {
            // Same as the framework Fragment version, but uses the support Fragment's host
            // activity.
            Glide.with(fragment).load(url).transform(new GlideTransform(fragment.getActivity(), shapeType)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageShape(FragmentActivity activity, String url, ImageView img, int shapeType) {
        try {
            Glide.with(activity).load(url).transform(new GlideTransform(activity, shapeType)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * Uses the same three-step chain as the Activity overload, with the Context used both for
     * Glide and for building the transform.
     */
    public static void loadImageShape(Context context, String url, ImageView img, int shapeType) {
        try {
            Glide.with(context).load(url).transform(new GlideTransform(context, shapeType)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * 加载图片并变换形状(as的shapeType,详见GlideTransform)
     *
     * @param activity
     * @param url
     * @param img
     * @param shapeType
     */
    public static void loadImageShape(Activity activity, String url, ImageView img, int shapeType, int roundPx) {
        try {
            // roundPx is passed through to GlideTransform as its third constructor argument; this
            // class does not check or scale its value.
            Glide.with(activity).load(url).transform(new GlideTransform(activity, shapeType, roundPx)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void loadImageShape(Fragment fragment, String url, ImageView img, int shapeType, int roundPx) {
        try {
            // As in the four-argument version, the transform gets the host activity, which is null
            // when the fragment is detached.
            Glide.with(fragment).load(url).transform(new GlideTransform(fragment.getActivity(), shapeType, roundPx)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageShape(android.support.v4.app.Fragment fragment, String url, ImageView img, int shapeType, int roundPx) {
        try {
            Glide.with(fragment).load(url).transform(new GlideTransform(fragment.getActivity(), shapeType, roundPx)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageShape(FragmentActivity activity, String url, ImageView img, int shapeType, int roundPx) {
        try {
            Glide.with(activity).load(url).transform(new GlideTransform(activity, shapeType, roundPx)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageShape(Context context, String url, ImageView img, int shapeType, int roundPx) {
        try {
            // Only this Context overload applies centerCrop before the shape transform, in the same
            // transform call (a later transform call would replace it). The other loadImageShape
            // overloads pass the source straight to GlideTransform, so the same shapeType and
            // roundPx can look different depending on which overload is called.
            Glide.with(context).load(url).transform(new CenterCrop(context), new GlideTransform(context, shapeType, roundPx)).placeholder(R.drawable.loading_1ratio1).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }



    /**
     * 加载GIF图片
     *
     * @param activity
     * @param url
     * @param img
     */
    public static void loadImageAsGif(Activity activity, String url, ImageView img) {
        try {
            // asGif() keeps the animated GIF decoder. If the downloaded data is not a GIF, the
            // request fails rather than falling back to a static image. No placeholder or cache
            // strategy is set.
            Glide.with(activity).load(url).asGif().into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageAsGif(Fragment fragment, String url, ImageView img) {
        try {
            // Same GIF request as the Activity version, tied to the framework Fragment's
            // lifecycle.
            Glide.with(fragment).load(url).asGif().into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageAsGif(android.support.v4.app.Fragment fragment, String url, ImageView img) {
        try {
            Glide.with(fragment).load(url).asGif().into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getActivity(), "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageAsGif(FragmentActivity activity, String url, ImageView img) {
        try {
            Glide.with(activity).load(url).asGif().into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    public static void loadImageAsGif(Context context, String url, ImageView img) {
        try {
            // The Context variant of the GIF load; failures show up only in Glide's asynchronous
            // callbacks, not in this catch.
            Glide.with(context).load(url).asGif().into(img);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "Glide_load_exception");
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * 加载图片,获取Bitmap
     *
     * @param activity
     * @param url
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getBitmap(Activity activity, String url, int width, int height) {
        // Null is returned when the load is interrupted or fails during execution.
        Bitmap bitmap = null;
        try {
            // into(width, height) returns a future, and get() blocks the calling thread until the
            // bitmap is decoded at that size. This helper therefore belongs on a worker thread.
            // Exceptions other than the two caught below, for example runtime exceptions thrown
            // while starting the request, propagate to the caller.
            bitmap = Glide.with(activity).load(url).asBitmap().into(width, height).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            bitmap = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            bitmap = null;
        }

        // The returned bitmap comes straight from Glide; callers get no copy made here.
        return bitmap;
    }

    public static Bitmap getBitmap(Fragment fragment, String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            // Same blocking fetch as the Activity overload, tied to the framework Fragment's
            // lifecycle.
            bitmap = Glide.with(fragment).load(url).asBitmap().into(width, height).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            bitmap = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    public static Bitmap getBitmap(android.support.v4.app.Fragment fragment, String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(fragment).load(url).asBitmap().into(width, height).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            bitmap = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    public static Bitmap getBitmap(FragmentActivity activity, String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(activity).load(url).asBitmap().into(width, height).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            bitmap = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    public static Bitmap getBitmap(Context context, String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            // Same blocking fetch with a plain Context; the same threading rule and
            // null-on-failure result apply.
            bitmap = Glide.with(context).load(url).asBitmap().into(width, height).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            bitmap = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 必须在子线程使用
     * @param context
     */
    public static void clearCache(Context context){
        // clearDiskCache does file I/O synchronously, which is why it has to run off the main
        // thread.
        Glide.get(context).clearDiskCache();
    }

    /**
     * Unlike clearCache above, Glide expects clearMemory to be called on the main thread. It
     * empties only the in-memory caches and leaves files on disk.
     */
    public static void clearCacheMemory(Context context){
        Glide.get(context).clearMemory();
    }


    /**
     * 加载网络Bitmap结果回调
     */
    public static void loadImageViewTarget(Context mContext, String path, final SimpleTarget<Bitmap> target){
        // asBitmap() makes the result a Bitmap even for GIF data, which gives the first frame. The
        // result or failure reaches the caller only through the SimpleTarget callbacks. There is
        // no try/catch here, so exceptions thrown while starting the request go straight to the
        // caller and are not reported to analytics.
        Glide.with(mContext).load(path).asBitmap().into(target);
    }


}
