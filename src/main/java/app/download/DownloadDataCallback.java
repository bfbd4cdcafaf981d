/*
 * Handles the outcome of a download-data request. A reply goes to saveDownloadData. An error
 * triggers one more fetchDownloadData call with the current time and a size of "30", and that
 * call's reply goes through the same save step. The retry's own error handler only logs, so one
 * failure leads to at most two requests. Only replies with code 200 reach UserInfoManager.
 */
package app.download;

import com.norsavo.blewatch.base.Model.DownloadDataBean;
import com.norsavo.blewatch.base.Util.Dt;

import java.util.Calendar;

import network.ApiService;
import network.BaseObserver;
import network.RetrofitHelper;

public class DownloadDataCallback extends BaseObserver<DownloadDataBean> {

    @Override
    public void handleResult(DownloadDataBean response) {
        Dt.d("DownloadDataUtil loadConfigCallback onResponse code =" + response.getCode());
        saveDownloadData(response);
    }

    @Override
    public void handleError(Throwable e) {
        Dt.d("DownloadDataUtil loadConfigCallback onError  = " + e.getMessage());
        // Integer division drops the milliseconds, so 12345 ms becomes "12"; appending "" turns
        // the number into the string the API call takes.
        String time = Calendar.getInstance().getTimeInMillis() / 1000 + "";
        Dt.d("loadConfigCallback getForDownloadReportData time  = " + time + ", size = 30");
        // retry once with the current time in seconds
        RetrofitHelper.createService(ApiService.class)
                .fetchDownloadData(time, "30")
                .compose(RetrofitHelper.applyTransformer(
                        new BaseObserver<DownloadDataBean>() {
                            @Override
                            public void handleResult(DownloadDataBean response) {
                                // The retry reuses the outer object's save rule, so the code-200
                                // check applies to both attempts.
                                saveDownloadData(response);
                            }

                            @Override
                            public void handleError(Throwable e) {
                                Dt.d("DownloadDataUtil loadConfigCallback second onError  = " + e.getMessage());
                            }
                        }
                ));
    }

    public final void saveDownloadData(DownloadDataBean response) {
        // Any other code leaves the stored download data unchanged.
        if (response.getCode() == 200) {
            UserInfoManager.getInstance().updateDownloadData(response);
        }
    }
}
