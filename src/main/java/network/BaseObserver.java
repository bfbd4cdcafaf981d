/*
 * Adapts RxJava's Observer so that subclasses implement only handleResult for each emitted item
 * and handleError for a failure; subscribe and complete events are ignored.
 */
package network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {
    public BaseObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        this.handleResult(t);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        this.handleError(e);
    }

    public abstract void handleResult(T t);

    public abstract void handleError(Throwable e);
}
