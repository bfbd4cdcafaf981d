/*
 * Adds headers to each OkHttp request before passing it on: the timezone offset text, an
 * Accept-Language value built from the context locale, the stored token, and the project name
 * string resource. Debug markers are logged before the headers are added and after the response
 * comes back.
 */
package network;

import android.content.Context;

import app.prefs.AppPrefs;
import app.prefs.DateUtil;

import com.norsavo.blewatch.base.R;
import com.norsavo.blewatch.base.Util.Dt;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    public Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Dt.d("========================Http request start========================");
        String timeDiff = DateUtil.getTimezoneOffsetText();
        Request oldRequest = chain.request();
        Request.Builder builder = oldRequest.newBuilder();

        // addHeader appends rather than replaces, so a header of the same name already on the
        // request stays alongside the new one.
        builder.addHeader("Time-Diff", timeDiff);
        builder.addHeader("Accept-Language", getAcceptLanguage())
                .addHeader("token", AppPrefs.getInstance().getToken(context))
                .addHeader("project", context.getString(R.string.name));
        Response response = chain.proceed(builder.build());
        Dt.d("========================Http request end========================");
        return response;
    }

    /**
     * Joins the language and the country with a hyphen, so en and US give en-US; a locale with no
     * country gives a trailing hyphen, as in en-.
     */
    public final String getAcceptLanguage() {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + "-" + country;
    }
}
