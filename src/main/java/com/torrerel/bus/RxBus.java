/*
 * A process-wide event bus built on a serialized RxJava PublishSubject. getInstance lazily builds
 * the single instance, and toObservable hands out a stream filtered to one event class.
 */
package com.torrerel.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    /**
     * toSerialized lets several threads emit into the subject, while subscribers still receive
     * events one at a time.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    private volatile static RxBus instance;

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * ofType drops items that are not instances of eventType and casts the rest; a PublishSubject
     * replays nothing, so subscribers see only later events.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }

}
