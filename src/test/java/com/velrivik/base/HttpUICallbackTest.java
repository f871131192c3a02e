/*
 * Checks how HttpUICallback handles failures. It clears the LiveData it was built with and toasts
 * a message picked by the code. Code 259 shows the error_259 resource, 200144 shows the message
 * passed in, and -1 with an empty message shows error_404.
 */
package com.velrivik.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpUICallbackTest {

    @Test
    public void failureToastsByCode() {
        MutableLiveData<String> data = new MutableLiveData<>("old");
        HttpUICallback<String> callback = new HttpUICallback<String>(data) {};

        callback.onFailure(null, 259, "");
        // Drains the main looper first, so anything onFailure posted there has run before the
        // LiveData and the toast are checked.
        ShadowLooper.idleMainLooper();
        assertNull(data.getValue());
        assertEquals(BaseApplication.baseApp.getString(R.string.error_259), ShadowToast.getTextOfLatestToast());

        callback.onFailure(null, 200144, "不能退出家庭");
        assertEquals("不能退出家庭", ShadowToast.getTextOfLatestToast());

        callback.onFailure(null, -1, "");
        assertEquals(BaseApplication.baseApp.getString(R.string.error_404), ShadowToast.getTextOfLatestToast());
    }
}
