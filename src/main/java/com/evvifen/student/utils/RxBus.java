/*
 * Routes any posted object to subscribers that asked for its type, through one shared serialized
 * PublishSubject held by a lazily built singleton. Subscribers get events on the Android main
 * thread. The Disposable from register can be filed with addSubscription under an owner object,
 * and unregister with that same object releases them together. Posting while nobody is subscribed
 * drops the event.
 */
package com.evvifen.student.utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide event bus. Subscriber bookkeeping is keyed per object, by class name and identity.
 */
public class RxBus {
    private static final String TAG = "RxBus";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built bus to other
     * threads.
     */
    private static volatile RxBus instance;
    private Subject<Object> subject;
    /**
     * Created on the first addSubscription. Each registered object has its own
     * CompositeDisposable.
     */
    private HashMap<String, CompositeDisposable> disposables;

    private RxBus() {
        // Serialized so that onNext calls from several threads reach subscribers one at a time; a
        // PublishSubject gives each subscriber only the events posted after it subscribed.
        this.subject = PublishSubject.create().toSerialized();
    }

    public static RxBus getInstance() {
        if (null == instance) {
            synchronized (RxBus.class) {
                if (null == instance) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public static RxBus getDefault() {
        return getInstance();
    }

    /**
     * The key is the class name, "@", then the identity hash in hex, so any equals or hashCode
     * override on the object is ignored.
     */
    private static String keyOf(Object o) {
        return o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }

    private boolean hasObservers() {
        return subject.hasObservers();
    }

    /**
     * Disposes everything filed under the object; other instances of its class are not
     * affected.
     */
    public void unregister(Object object) {
        if (disposables == null) {
            return;
        }
        String key = keyOf(object);
        if (!disposables.containsKey(key)) {
            return;
        }
        if (disposables.get(key) != null) {
            disposables.get(key).dispose();
        }
        disposables.remove(key);
    }

    public void post(@NonNull Object o) {
        if (hasObservers()) {
            subject.onNext(o);
        }
    }

    public void post(@NonNull List<Object> list) {
        if (subject.hasObservers()) {
            // The whole list goes out as one event, so only subscribers registered for a list type
            // receive it.
            subject.onNext(list);
        }
    }

    public <T> Disposable register(Class<T> eventType, Consumer<T> callback) {
        // ofType matches by instance check, so a subscriber for a supertype also receives
        // subclasses of it.
        return subject.ofType(eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public <T> Disposable subscribe(Class<T> eventType, Consumer<T> callback) {
        return register(eventType, callback);
    }

    public void addSubscription(Object o, Disposable disposable) {
        if (disposables == null) {
            disposables = new HashMap<>();
        }
        String key = keyOf(o);
        if (disposables.get(key) != null) {
            disposables.get(key).add(disposable);
        } else {
            CompositeDisposable disposables = new CompositeDisposable();
            disposables.add(disposable);
            this.disposables.put(key, disposables);
        }
    }

}
