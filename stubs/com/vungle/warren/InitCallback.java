/*
 * Stand-in for the Vungle SDK's InitCallback: the outcome of start-up (the stand-in's always
 * succeeds and caches nothing by itself).
 */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
