/*
 * Loads typefaces for a font request and memoizes them by key in a 16-entry cache. getTypeface
 * checks the cache first, then fetches font info and folds the fetch status and per-font result
 * codes into one result code. Only when that code is 0 does it build a Typeface and cache it. The
 * executor, lock and pending-request map are shared static state: FontResultCallback takes the
 * waiting consumers for a key out of pendingRequests while holding the lock.
 */
package font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.appcompat.widget.s_2;

import collection.BoundedCache;
import collection.IndexedMap;

import provider.FetchResult;

import typeface.TypefaceHelper;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontProvider {
    public static final BoundedCache typefaceCache = new BoundedCache(16);
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final IndexedMap pendingRequests;

    static {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory();
        // Allows at most one worker thread, made by NamedThreadFactory in its font mode. Core size
        // 0 with core time-out allowed lets the idle thread end after 10 seconds, and further
        // tasks wait in the unbounded deque.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), namedThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
        lock = new Object();
        pendingRequests = new IndexedMap();
    }

    public static FontResult getTypeface(String key, Context context, s_2 request, int style) {
        BoundedCache cache = typefaceCache;
        Typeface typeface = (Typeface) cache.get(key);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        try {
            FetchResult fetchResult = com.bumptech.glide.d_2.o(context, request);
            int status = fetchResult.statusCode;
            int resultCode;
            if (status == 0) {
                FontInfo[] fonts = (FontInfo[]) fetchResult.fonts;
                // An OK status with a null or empty font list gives code 1.
                if (fonts == null || fonts.length == 0) {
                    resultCode = 1;
                } else {
                    resultCode = 0;
                    for (FontInfo font : fonts) {
                        int fontResult = font.resultCode;
                        if (fontResult != 0) {
                            // Negative per-font codes collapse to -3 and positive ones pass
                            // through, with the first non-zero font deciding. For example, a font
                            // with code 2 stops the loop and yields 2, while one with -5 yields
                            // -3.
                            resultCode = fontResult < 0 ? -3 : fontResult;
                            break;
                        }
                    }
                }
            } else if (status == 1) {
                // Status 1 maps to -2, and any status other than 0 or 1 maps to -3.
                resultCode = -2;
            } else {
                resultCode = -3;
            }
            if (resultCode != 0) {
                return new FontResult(resultCode);
            }
            FontInfo[] fontInfos = (FontInfo[]) fetchResult.fonts;
            Typeface created = TypefaceHelper.impl.createFromFontInfo(context, fontInfos, style);
            // A failed build reports -3 and leaves the cache untouched, so a later call for the
            // same key tries again.
            if (created == null) {
                return new FontResult(-3);
            }
            cache.put(key, created);
            return new FontResult(created);
        } catch (PackageManager.NameNotFoundException ignored) {
            return new FontResult(-1);
        }
    }
}
