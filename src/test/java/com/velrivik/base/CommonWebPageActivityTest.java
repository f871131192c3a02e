/*
 * A Robolectric test that starts CommonWebPageActivity with title and URL extras. It checks the
 * title view text and, through the WebView shadow, the last URL loaded.
 */
package com.velrivik.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velrivik.base.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonWebPageActivityTest {

    @Test
    public void showsTitleAndLoadsUrlFromIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPageActivity.class)
                .putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, "隐私政策")
                .putExtra(Constant.KEY_FOR_WEB_PAGE_URL, "http://127.0.0.1/privacy.html");
        // setup() drives the activity through create, start and resume, so the extras have been
        // read before the assertions.
        CommonWebPageActivity activity = Robolectric.buildActivity(CommonWebPageActivity.class, intent).setup().get();

        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.wv_h5_content);
        // The shadow records the requested URL, so no network access is needed.
        assertEquals("http://127.0.0.1/privacy.html", shadowOf(webView).getLastLoadedUrl());
    }
}
