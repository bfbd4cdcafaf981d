package network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Used with onErrorResumeNext in RetrofitHelper.bindObservable: the stream still ends in an error,
 * now as an ApiError.ApiException.
 */
public class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<T>> {
    @Override
    public ObservableSource<T> apply(Throwable throwable) {
        return Observable.error(ApiError.handle(throwable));
    }
}
