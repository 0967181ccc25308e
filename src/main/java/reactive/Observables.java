package reactive;

import io.reactivex.rxjava3.core.Observable;

/**
 * The app's name for RxJava's Observable factories. just and of wrap one value; fromIterable
 * emits each element of a collection. Each hands on to io.reactivex.rxjava3.core.Observable.
 */
public final class Observables {
    private Observables() {
    }

    public static <T> Observable<T> just(T item) {
        return Observable.just(item);
    }

    public static <T> Observable<T> of(T item) {
        return Observable.just(item);
    }

    public static <T> Observable<T> fromIterable(Iterable<? extends T> items) {
        return Observable.fromIterable(items);
    }

    /** One value, as RxJava's Observable.just. */
    public static <T> Observable<T> from(T item) {
        return Observable.just(item);
    }

    /** Each element of a collection, as RxJava's Observable.fromIterable. */
    public static <T> Observable<T> from(Iterable<? extends T> items) {
        return Observable.fromIterable(items);
    }
}
