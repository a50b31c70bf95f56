// Stand-in for the Gwell account library's SubscriberListener: onStart when a call is sent, then
// onNext with the answer or onError when it could not be made.
package com.libhttp.subscribers;

public interface SubscriberListener<T> {
    void onStart();

    void onNext(T result);

    void onError(String error_code, Throwable throwable);
}
