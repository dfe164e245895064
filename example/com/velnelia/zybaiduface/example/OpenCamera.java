/*
 * Shadows Camera.open so the camera opened most recently is kept in last, which Host.frame feeds;
 * everything else behaves as ShadowCamera does.
 */
package com.velnelia.zybaiduface.example;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, which also remembers the camera opened last: the one the example shows pictures to. */
@Implements(Camera.class)
public class OpenCamera extends ShadowCamera {
    /**
     * Static, so it keeps pointing at a released camera until the next open.
     */
    static Camera last;

    @Implementation
    protected static Camera open(int cameraId) {
        return last = ShadowCamera.open(cameraId);
    }
}
