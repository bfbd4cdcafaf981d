package network;

import retrofit2.HttpException;

/**
 * Turns whatever a request failed with into an ApiException, the one error type that reaches
 * BaseObserver.handleError.
 */
public class ApiError {

    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        ApiException apiException = new ApiException();
        apiException.initCause(e);
        if (e instanceof HttpException) {
            // An HTTP status outside 2xx: its code and reason.
            apiException.code = ((HttpException) e).code();
        } else {
            apiException.code = -1;
        }
        apiException.message = e.getMessage() != null ? e.getMessage() : e.toString();
        return apiException;
    }

    /**
     * A server code of 500 or more (see RetrofitHelper.handleErrorCode), an HTTP error status, or
     * -1 when no reply came (no network, timeout, unreadable body).
     */
    public static class ApiException extends Exception {
        public int code;
        public String message;

        @Override
        public String getMessage() {
            return message;
        }
    }
}
