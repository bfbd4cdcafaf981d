/*
 * Builds, caches and wires Retrofit services. createService asks getRetrofit for an instance keyed
 * by the current server base URL plus the interface name. Each instance shares one lazily built
 * OkHttpClient that has timeouts, a disk cache, and header and logging interceptors.
 * bindObservable runs a call on the io scheduler, delivers results on the main thread, maps each
 * item through handleErrorCode and sends errors to ErrorResumeFunction. init must run before the
 * first client is built.
 */
package network;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.AppPrefs;
import app.prefs.FileUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavo.blewatch.base.Util.Dt;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitHelper {
    /**
     * The key concatenates the base URL and the class name, so changing ApiEnvironment.current
     * builds a fresh Retrofit while the old one stays cached.
     */
    public static final HashMap<String, Retrofit> serviceCache = new HashMap<>();
    /**
     * Built once and shared by every cached Retrofit; its HeaderInterceptor keeps the appContext
     * that was set when it was built.
     */
    public static OkHttpClient okHttpClient;
    public static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public RetrofitHelper() {
    }

    public static <T> T createService(Class<T> serviceClass) {
        return getRetrofit(serviceClass).create(serviceClass);
    }

    public static Retrofit getRetrofit(Class serviceClass) {
        ApiEnvironment.Server server = ApiEnvironment.current;
        if (serviceCache.get(server.getBaseUrl() + serviceClass.getName()) != null) {
            return serviceCache.get(server.getBaseUrl() + serviceClass.getName());
        } else {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(server.getBaseUrl());
            builder.client(buildOkHttpClient());
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            Retrofit retrofit = builder.build();
            serviceCache.put(server.getBaseUrl() + serviceClass.getName(), retrofit);
            return retrofit;
        }
    }

    public static OkHttpClient buildOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15L, TimeUnit.SECONDS);
            builder.readTimeout(15L, TimeUnit.SECONDS);

            File cacheDir = new File(FileUtil.getInstance().getDirPath("okhttpcache"));
            // The disk cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
            builder.cache(new Cache(cacheDir, 10 * 1024 * 1024));

            // Added before the logging interceptor, so the logged requests already carry the added
            // headers.
            builder.addInterceptor(new HeaderInterceptor(appContext));

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor((s) -> logHttpBody(s));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.redactHeader("token");
            builder.addInterceptor(loggingInterceptor);
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    public static void logHttpBody(String str) {
        try {
            if (TextUtils.isEmpty(str)) return;
            // Longer strings are cut to 2000 characters with the full length noted; a
            // 5000-character body logs length=5000 and its first 2000 characters.
            if (str.length() < 2000) {
                Dt.d("HttpLogging >>" + str);
            } else {
                Dt.d("HttpLogging >> 大量数据截断。length=" + str.length() + ", data=" + str.substring(0, 2000));
            }
        } catch (Exception e) {
            Dt.d("HttpLogging exception e>> " + e.getMessage());
        }
    }

    // Server errors (code >= 500) are thrown; 401 clears the token and opens the login page.
    public static Object handleErrorCode(Object value) throws Exception {
        if (value instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) value;
            int code = baseResponse.code;
            Dt.d("getAppErrorHandler code=" + code);
            // Throwing here aborts the map step, so onErrorResumeNext receives the ApiException; a
            // null msg becomes an empty message.
            if (code >= 500) {
                ApiError.ApiException apiException = new ApiError.ApiException();
                apiException.code = ((BaseResponse) baseResponse).code;
                apiException.message = ((BaseResponse) baseResponse).msg != null ? ((BaseResponse) baseResponse).msg : "";
                throw apiException;
            }
            // The response is still returned afterwards, so the observer receives it even after
            // the redirect.
            if (code == 401) {
                AppPrefs.getInstance().saveToken("", -1L);
                ARouter.getInstance().build("/login/main").withInt("code", 401).navigation();
            }
        }
        return value;
    }

    public static ObservableSource bindObservable(Observer observer, Observable defaultObservable) {
        // The observer is subscribed here, and the same composed chain is returned.
        Observable originalObservable = defaultObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(mapErrorHandler())
                .onErrorResumeNext(new ErrorResumeFunction());
        originalObservable.subscribe(observer);
        return originalObservable;
    }

    public static <T> Function<T, T> mapErrorHandler() {
        // handleErrorCode returns its argument unchanged unless it throws, so the cast to T holds.
        return value -> (T) handleErrorCode(value);
    }

    public static <T> ObservableTransformer<T, T> applyTransformer(final Observer<T> observer) {
        // For use with compose: building the transformer's output already subscribes the given
        // observer.
        return upstream -> bindObservable(observer, upstream);
    }
}
