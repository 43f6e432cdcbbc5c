/*
 * Static helpers that load remote or local images into ImageView instances, mostly through Glide
 * and in a few cases through Universal Image Loader. Most display methods build an
 * ImageLoaderOptions, pass it with a Glide request to loadOptions, which copies each set option
 * onto the request, and then call into(view). Other methods work on Glide's on-disk cache
 * directly: they recompute an entry key from the URL and open a DiskLruCache on Glide's photo
 * cache directory to find, test or delete the cached file. The download helpers either block the
 * caller or run on an RxJava IO thread and copy the result into app-private external storage.
 */
package com.garsalia.frame;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.EmptySignature;
import com.garsalia.frame.img.GlideCircleTransform;
import com.garsalia.frame.img.GlideHeader;
import com.garsalia.frame.img.GlideRoundTransform;
import com.garsalia.frame.img.ImageLoaderOptions;
import com.garsalia.frame.img.OriginalKey;
import com.garsalia.frame.img.RoundedCornersTransform;
import com.garsalia.frame.img.SafeKeyGenerator;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @description 加载显示icon,商品图片
 */
public class JYImageLoaderConfig {

    /** 大图浏览(ImageLoader)用: 内存和磁盘都缓存, 失败显示 img_default */
    public static DisplayImageOptions otherImagOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.img_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Goes through Universal Image Loader rather than Glide, so it uses that library's caches and
     * the given DisplayImageOptions, such as otherImagOptions.
     */
    public static void displayImage(String url, ImageView iv, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, iv, options, listener);
    }

    /** 把图片写入 ImageLoader 的磁盘缓存 */
    public static void save2Disk(String uri, Bitmap bitmap) {
        // An IOException from the disk cache is printed and swallowed, so the caller never learns
        // that a save failed.
        try {
            ImageLoader.getInstance().getDiskCache().save(uri, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 从 ImageLoader 的内存和磁盘缓存中删除 */
    public static void removeCache(String uri) {
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
        ImageLoader.getInstance().getDiskCache().remove(uri);
    }

    /**
     * Delegates with a corner radius of 10, which is passed on to GlideRoundTransform.
     */
    public static void displayRoundImage(Context context, String url, ImageView iv) {
        displayRoundImage(context, url, iv, 10);
    }

    public static void displayImage(String url, ImageView iv) {
        // Shows img_default both while loading and on failure; the request takes its context from
        // the view, so iv must not be null.
        loadOptions(Glide.with(iv.getContext()).load(url), new ImageLoaderOptions.Builder()
                .placeHolder(R.drawable.img_default)
                .errorDrawable(R.drawable.img_default).build())
                .into(iv);
    }

    public static void displayIcon(String url, ImageView iv) {
        // An empty or null URL returns before any request is made, so the view keeps whatever
        // image it already had.
        if(TextUtils.isEmpty(url)) return;
        loadOptions(Glide.with(iv.getContext()).load(url), new ImageLoaderOptions.Builder()
                .placeHolder(R.drawable.img_default)
                .errorDrawable(R.drawable.img_default).build())
                .into(iv);
    }

    public static void displayImageNoDefault(String url, ImageView iv) {
        // Only the error image is set, so the view keeps its current content while loading instead
        // of showing a placeholder.
        loadOptions(Glide.with(iv.getContext()).load(url), new ImageLoaderOptions.Builder()
                .errorDrawable(R.drawable.img_default).build())
                .into(iv);
    }

    public static void displayFiliterIcon(String url, ImageView iv) {
        // Returns early on an empty URL or a null view, because Glide.with needs the view's
        // context.
        if(TextUtils.isEmpty(url) || iv == null) return;
        loadOptions(Glide.with(iv.getContext()).load(url), new ImageLoaderOptions.Builder()
                .placeHolder(R.drawable.filiter_default_icon)
                .errorDrawable(R.drawable.filiter_default_icon).build())
                .into(iv);
    }


    /**
     * thumbnail(0.1f) first shows the same image decoded at a tenth of its size, and dontAnimate
     * turns off the fade so the full image replaces the thumbnail at once; the listener is told
     * whether the load succeeded or failed.
     */
    public static void displayImageWithSource(String url, ImageView iv, RequestListener requestListener) {
        loadOptions(Glide.with(iv.getContext()).load(url), new ImageLoaderOptions.Builder()
                .placeHolder(R.drawable.img_default)
                .errorDrawable(R.drawable.img_default).build())
                .listener(requestListener)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(iv);
    }

    public static void displayImage(String url, ImageView iv, RequestListener requestListener) {
        // Wraps the URL in a GlideUrl that carries the headers from GlideHeader, so the request is
        // sent with them; a second GlideUrl for the same URL and headers drives the thumbnail
        // request, which is shown until the main one completes.
        GlideUrl glideUrl = new GlideUrl(url, new GlideHeader());
        DrawableTypeRequest request = Glide.with(iv.getContext()).load(glideUrl);
        ImageLoaderOptions loaderOptions = new ImageLoaderOptions.Builder()
                .placeHolder(R.drawable.img_default)
                .errorDrawable(R.drawable.img_default).build();
        GlideUrl thumbnailUrl = new GlideUrl(url, new GlideHeader());
        DrawableTypeRequest thumbnailRequest = Glide.with(iv.getContext()).load(thumbnailUrl);
        loadOptions(request, loaderOptions).thumbnail(thumbnailRequest).listener(requestListener).into(iv);
    }

    public static void displayCouponImage(String url, ImageView iv) {
        // Uses the coupon placeholder for both the loading and the error state instead of
        // img_default.
        ImageLoaderOptions createIcon = new ImageLoaderOptions.Builder().placeHolder(R.drawable.icon_coupon_ph).errorDrawable(R.drawable.icon_coupon_ph).build();
        loadOptions(Glide.with(iv.getContext()).load(url), createIcon).into(iv);
    }


    public static void displayGoodsIcon(String url, ImageView iv) {
        if(TextUtils.isEmpty(url) || iv == null) return;
        displayImage(url, iv);

    }

    /**
     * A placeholderId of zero or less is replaced by img_default, and errorId only decides whether
     * placeholderId is used. With placeholderId 0 and errorId 0, img_default is shown; with
     * placeholderId P and any errorId above zero, P is shown both while loading and on error.
     */
    public static void displayNoCacheImage(String url, ImageView iv, int placeholderId, int errorId) {
        int placeholder = R.drawable.img_default;
        if (placeholderId <= 0) {
            placeholderId = R.drawable.img_default;
        }
        if (errorId > 0) {
            placeholder = placeholderId;
        }
        // Skipping the memory cache and using DiskCacheStrategy.NONE means every call fetches the
        // image again.
        ImageLoaderOptions loaderOptions = new ImageLoaderOptions.Builder().placeHolder(placeholder)
                .errorDrawable(placeholder)
                .isSkipMemoryCache(true)
                .setDiskCacheStrategy(DiskCacheStrategy.NONE) //禁用掉Glide的磁盘(硬盘)缓存功能
                .build();
        loadOptions(Glide.with(iv.getContext()).load(url), loaderOptions).into(iv);
    }

    public static void displayNoCacheImage(String url, ImageView iv) {
        // Passes img_default for both ids, so errorId is above zero and img_default is used for
        // both states.
        displayNoCacheImage(url, iv, R.drawable.img_default, R.drawable.img_default);
    }

    public static void displayPartRoundImage(String url, ImageView iv, int round, boolean topLeftRound, boolean topRightRound, boolean buttonLeftRound, boolean buttonRightRound) {
        // round is the corner radius given to RoundedCornersTransform; the four flags choose which
        // corners it rounds, in the order top-left, top-right, bottom-left, bottom-right.
        RoundedCornersTransform transform = new RoundedCornersTransform(iv.getContext(), round);
        transform.setCorner(topLeftRound, topRightRound, buttonLeftRound, buttonRightRound);
        // asBitmap loads a Bitmap so the bitmap transform can apply, and DiskCacheStrategy.RESULT
        // keeps only the transformed result on disk.
        Glide.with(iv.getContext()).load(url)
                .asBitmap()
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(transform)
                .into(iv);
    }

    public static void displayTopRoundImage(String url, ImageView iv, int round) {
        // Rounds the two top corners and leaves the bottom corners square.
        displayPartRoundImage(url, iv, round, true, true, false, false);
    }

    /**
     * No placeholder is set; the rounded shape comes from GlideRoundTransform with the given
     * radius, built with the view's context.
     */
    public static void displayRoundImage(Context context, String url, ImageView iv, int round) {
        loadOptions(Glide.with(iv.getContext()).load(url), new ImageLoaderOptions
                .Builder()
                .errorDrawable(R.drawable.img_default)
                .transformationShape(new GlideRoundTransform(iv.getContext(), round)).build()).into(iv);
    }

    public static void clearDiskCache(Context context){
         // Glide expects disk cache clearing to run off the main thread, whereas clearMemory below
         // expects the main thread.
         Glide.get(context).clearDiskCache();
    }

    public static void clearMemoryCache(Context context){
        Glide.get(context).clearMemory();
    }


    public static void displayCircleIcon(String url, ImageView iv) {
        // A null view returns without loading; an empty URL is passed on to showUserIcon
        // unchanged.
        if (iv == null) return;
        showUserIcon(iv, url);
    }

    public static void displayBigImage(String url, ImageView imageView) {
        DrawableTypeRequest<String> drawableTypeRequest = Glide.with(imageView.getContext()).load(url);
        // Runs when the image arrives: the view starts fully transparent and fades in to full
        // opacity over 500 ms.
        ViewPropertyAnimation.Animator animator = target -> {
            target.setAlpha(0f);
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
            fadeAnim.setDuration(500);
            fadeAnim.start();
        };
        loadOptions(drawableTypeRequest, new ImageLoaderOptions.Builder()
                .placeHolder(R.drawable.img_default)
                .errorDrawable(R.drawable.img_default)
                .anmiator(animator).build())
                .into(imageView);
    }

    public static void showUserIcon(ImageView imageView, String url) {
        // Circle-cropped avatar that shows default_photo while loading and on failure;
        // GlideCircleTransform is also set again directly on the request after loadOptions.
        ImageLoaderOptions userOptions = new ImageLoaderOptions.Builder()
                .transformationShape(new GlideCircleTransform(imageView.getContext())).placeHolder(R.drawable.default_photo)
                .errorDrawable(R.drawable.default_photo).build();
        loadOptions(Glide.with(imageView.getContext()).load(url), userOptions).transform(new GlideCircleTransform(imageView.getContext())).into(imageView);
    }


    public static File downLoadImage(final Context context, final String url) {
        // Blocks the calling thread until Glide has downloaded the original-size source file into
        // its cache, then returns that file; an empty URL or any exception gives null.
        if (TextUtils.isEmpty(url)) return null;
        File iconFile = null;
        try {
            iconFile = Glide.with(context)
                    .load(url)
                    .downloadOnly(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconFile;
    }

    public static File downLoadFile(final Context mContext, final String url) {
        // Downloads on the IO scheduler, then copies on the main thread into a folder under the
        // app's external files directory, naming the file with the current time in milliseconds
        // plus .jpg. The method returns null at once, before the download finishes, so callers get
        // no file back. If the download throws, nothing is emitted and no copy is made.
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File file = Glide.with(mContext)
                            .load(url)
                            .downloadOnly(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL)
                            .get();
                    subscriber.onNext(file);
                    subscriber.onCompleted();

                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File s) {
                        Environment.getExternalStorageDirectory();
                        // mkdirs creates the cache folder, along with any missing parents, the
                        // first time it is needed.
                        File file = new File(mContext.getExternalFilesDir(null).getAbsolutePath() + "/YYT/cache/");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String picName = System.currentTimeMillis() + ".jpg";
                        File destFile = new File(file, picName);
                        copy(s, destFile);

                    }
                });
        return null;
    }


    /**
     * Copies in 1024-byte chunks until read returns -1 at the end of the stream. Errors are
     * printed, both streams are closed in finally, and destFile is returned whether or not the
     * copy succeeded.
     */
    public static File copy(File srcFile, File destFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            byte[] bt = new byte[1024];
            int len;
            while ((len = fis.read(bt)) > 0) {
                fos.write(bt, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destFile;
    }

    /**
     * Applies each option only when it is set: -1 marks an unset placeholder or error resource,
     * null an unset cache strategy, animator, size or transformation, and false an unset flag. A
     * null options object returns the request unchanged. The setters' return values are ignored,
     * which works because Glide's request builder changes itself in place, so callers can keep
     * chaining on the returned request.
     */
    private static DrawableTypeRequest loadOptions(DrawableTypeRequest drawableTypeRequest, ImageLoaderOptions loaderOptions) {
        if (loaderOptions == null) {
            return drawableTypeRequest;
        }
        if (loaderOptions.getPlaceHolder() != -1) {
            drawableTypeRequest.placeholder(loaderOptions.getPlaceHolder());
        }
        if (loaderOptions.getErrorDrawable() != -1) {
            drawableTypeRequest.error(loaderOptions.getErrorDrawable());
        }
        if (loaderOptions.isCrossFade()) {
            drawableTypeRequest.crossFade();
        }
        if (loaderOptions.isSkipMemoryCache()) {
            drawableTypeRequest.skipMemoryCache(loaderOptions.isSkipMemoryCache());
        }
        if (loaderOptions.getDiskCacheStrategy() != null) {
            drawableTypeRequest.diskCacheStrategy(loaderOptions.getDiskCacheStrategy());
        }
        if (loaderOptions.getAnimator() != null) {
            drawableTypeRequest.animate(loaderOptions.getAnimator());
        }
        if (loaderOptions.getSize() != null) {
            // override decodes the image at the given width and height instead of the view's size.
            drawableTypeRequest.override(loaderOptions.getSize().reWidth, loaderOptions.getSize().reHeight);
        }
        if (loaderOptions.getTransformation() != null) {
            drawableTypeRequest.transform(loaderOptions.getTransformation());
        }
        if (loaderOptions.isCenterCrop()) {
            drawableTypeRequest.centerCrop();
        }
        return drawableTypeRequest;
    }

    public static void displayImage(String path, ImageView iv, ImageLoaderOptions loaderOptions) {
        // A null options object falls back to img_default for both the placeholder and the error
        // image.
        if (loaderOptions == null) {
            loaderOptions = new ImageLoaderOptions.Builder()
                    .placeHolder(R.drawable.img_default)
                    .errorDrawable(R.drawable.img_default).build();
        }
        loadOptions(Glide.with(iv.getContext()).load(path), loaderOptions).into(iv);
    }




    /**
     * Reads Glide's disk cache directly, without any network request. Returns null when the URL
     * has no cached entry, when the file cannot be decoded, or when any exception occurs.
     */
    public static Bitmap getBitmapFromDC(final Context context, final String url) {
        Bitmap bitmap = null;
        try {
            File cacheFile = getDiskCacheFile(context, url);
            if (cacheFile != null && cacheFile.exists()) {
                bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 获取图片缓存的文件
     */
    public static File getDiskCacheFile(Context context, String url) {
        // The cache key is the URL with an empty signature, turned by SafeKeyGenerator into the
        // string that names the entry on disk.
        File diskCacheFile = null;
        OriginalKey originalKey = new OriginalKey(url, EmptySignature.obtain());
        SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        String safeKey = safeKeyGenerator.getSafeKey(originalKey);

        try {
            File tmpFile = Glide.getPhotoCacheDir(context).getAbsoluteFile();
            JYLog.println("getCacheFile test<1> Glide.getPhotoCacheDir=" + tmpFile.getAbsolutePath());
            // Opens a separate DiskLruCache on Glide's photo cache directory with version 1, one
            // file per entry and a limit of 250 × 1024 × 1024 = 262,144,000 bytes. The cache is
            // closed in finally, and the returned File still points at the entry's file after
            // closing. An IOException gives null.
            DiskLruCache diskCache = DiskLruCache.open(tmpFile, 1, 1, 250 * 1024 * 1024);
            try {
                DiskLruCache.Value value = diskCache.get(safeKey);
                if (value != null) {
                    diskCacheFile = value.getFile(0);
                }
            } finally {
                diskCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return diskCacheFile;

    }


public static boolean isCache(Context context, String url) {
        // True only when an entry exists for the URL and its file is still on disk.
        File file = getDiskCacheFile(context, url);
        return (file != null && file.exists());
}


    public static boolean removeDiskCacheFile(Context context, String url) {
        // Uses the same key scheme and cache settings as getDiskCacheFile. Returns whatever
        // DiskLruCache.remove reports, or false if opening or removing throws.
        OriginalKey originalKey = new OriginalKey(url, EmptySignature.obtain());
        SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        String safeKey = safeKeyGenerator.getSafeKey(originalKey);
        boolean flag = false;
        try {
            File tmpFile = Glide.getPhotoCacheDir(context).getAbsoluteFile();
            JYLog.println("getCacheFile test<1> Glide.getPhotoCacheDir=" + tmpFile.getAbsolutePath());
            DiskLruCache diskCache = DiskLruCache.open(tmpFile, 1, 1, 250 * 1024 * 1024);
            try {
                flag = diskCache.remove(safeKey);
            } finally {
                diskCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Blocks the calling thread on target.get() until Glide has decoded the bitmap at its original
     * size; failures are thrown to the caller rather than caught.
     */
    public static Bitmap getBitmapForUrl(final Context context, final String url) throws Exception {//block
        Bitmap bitmap = null;
            FutureTarget<Bitmap> target = Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL);
            bitmap = target.get();
            return bitmap;
    }

}
