package app.permission;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler of SmsService, tied to the service that started SMS forwarding.
 */
public class SmsHandler extends Handler {
    public final Service service;

    public SmsHandler(Service service) {
        super(Looper.getMainLooper());
        this.service = service;
    }
}
