/*
 * Robolectric smoke test: with a plain Application instead of the app's own, the string
 * media_source_gallery must resolve to "Gallery". This shows the app's resources are on the test
 * classpath.
 */
package com.quabelor.enterprise;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildSmokeTest {
    @Test
    public void resourcesLoad() {
        assertEquals("Gallery", RuntimeEnvironment.getApplication().getString(R.string.media_source_gallery));
    }
}
