/*
 * Opens a video post, taps its picture, and follows the started intent into the video screen. That
 * screen must play the post's address with media controls.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.useService;
import static com.calnovex.ashpazbashy.pages.DescNewsActivityTest.openPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.calnovex.ashpazbashy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Before
    public void setUp() {
        useService();
    }

    @Test
    public void videoPostPlaysItsAddressWithControls() {
        // Row 1 of the video list is the post whose media file is herbs.mp4.
        DescNewsActivity post = openPost("video", 1);
        // The play marker shows on posts that have a video.
        assertEquals(View.VISIBLE, post.findViewById(R.id.txt_play).getVisibility());
        post.findViewById(R.id.imageViewNews).performClick();
        Intent intent = shadowOf(post).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("extraVideoUrl");
        // Only the end of the address is checked, because it begins with the local service address
        // chosen at start.
        assertTrue(url, url.endsWith("/chefservice/media/herbs.mp4"));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView view = (VideoView) video.findViewById(R.id.videoView);
        assertEquals(url, shadowOf(view).getVideoURIString());
        // ShadowVideoView reports START once start() has been called on the view.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertTrue(video.mediaController != null);
    }
}
