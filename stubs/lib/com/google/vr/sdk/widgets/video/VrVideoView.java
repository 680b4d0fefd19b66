/*
 * Stand-in for the Google VR SDK's 360° video view (the VR widget library is not served by Maven
 * Central): there is no VR renderer here, so it is a plain empty view that takes the calls and
 * plays nothing.
 */
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class VrVideoView extends FrameLayout {

    public static class Options {

        public static final int FORMAT_DEFAULT = 1;

        public int inputType;
    }

    public VrVideoView(Context context) {
        super(context);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing plays, so no event ever comes to the listener. */
    public void setEventListener(VrVideoEventListener eventListener) {
    }

    /** Nothing is rendered, so nothing is loaded. */
    public void loadVideo(Uri uri, Options options) throws IOException {
    }

    /** Nothing plays, so there is no position to move. */
    public void seekTo(long positionMs) {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void pauseRendering() {
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void resumeRendering() {
    }

    /** Nothing was started, so there is nothing to release. */
    public void shutdown() {
    }
}
