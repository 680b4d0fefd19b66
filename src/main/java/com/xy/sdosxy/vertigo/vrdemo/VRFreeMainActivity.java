/*
 * Plays a single panoramic video in a VrVideoView, taking its address from the "prevr" intent
 * extra and falling back to a fixed default when that extra is empty or absent. A listener seeks
 * back to the start on completion so the video loops, and the other listener overrides only defer
 * to the base class. The view's rendering follows the activity lifecycle: it is paused in onPause,
 * resumed in onResume and shut down in onDestroy.
 */
package com.xy.sdosxy.vertigo.vrdemo;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.xy.sdosxy.R;

import java.io.IOException;

public class VRFreeMainActivity extends AppCompatActivity {

    private VrVideoView vrVideoView;
    private VrVideoView.Options options;
    private String vrurl,vrName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrfree_main);
        vrVideoView= (VrVideoView) findViewById(R.id.vr_video_view2);
             // Default input format lets the widget treat the source as an ordinary, not
             // stereo-specific, video.
             options=new VrVideoView.Options();
            options.inputType=VrVideoView.Options.FORMAT_DEFAULT;
                    vrVideoView.setEventListener(new VrVideoEventListener(){
                        @Override
                        public void onCompletion() {
                            super.onCompletion();
                            // loop playback
                            vrVideoView.seekTo(0);
                        }

                        @Override
                        public void onNewFrame() {
                            super.onNewFrame();
                        }

                        @Override
                        public void onClick() {
                            super.onClick();
                        }

                        @Override
                        public void onLoadError(String errorMessage) {
                            super.onLoadError(errorMessage);
                        }

                        @Override
                        public void onLoadSuccess() {
                            super.onLoadSuccess();
                        }

                        @Override
                        public void onDisplayModeChanged(int p) {
                            super.onDisplayModeChanged(p);
                        }
                    });
        // The display name is read alongside the address, but only the address feeds loadVideo.
        vrurl=getIntent().getStringExtra("prevr");
        vrName=getIntent().getStringExtra("prevrname");
        if(TextUtils.isEmpty(vrurl)) vrurl="https://media.example/VRvideo/VRroad2.mp4";
        if(!TextUtils.isEmpty(vrurl)){
            try {
                // A load failure raises IOException, which is only printed, so the activity stays
                // open with an empty view.
                vrVideoView.loadVideo(Uri.parse(vrurl),options);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onPause() {
        // Rendering is paused before the base class pauses, so the view stops drawing while the
        // activity is still fully active.
        vrVideoView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed after the base class so rendering restarts only once the activity is back in the
        // foreground.
        vrVideoView.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        // Shutting the view down before super.onDestroy releases its player and rendering
        // resources while the activity is still intact.
        vrVideoView.shutdown();
        super.onDestroy();
    }
}
