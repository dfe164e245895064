/*
 * Callback for APIService requests. APIService calls exactly one of the two methods per request,
 * on the main thread.
 */
package com.velnelia.aip.fl.utils;

import com.velnelia.aip.fl.exception.FaceError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceError error);
}
