/*
 * Stand-in for the Google VR SDK's video event listener (the VR widget library is not served by
 * Maven Central): the events a VR video view reports; each does nothing unless overridden.
 */
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }

    public void onNewFrame() {
    }

    public void onCompletion() {
    }
}
