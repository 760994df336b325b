package com.talrilia.openstock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrilia.openstock.teacher.common.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void bootsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        BaseApplication app = BaseApplication.instance;
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.httpClient);
        assertNotNull(app.notificationManager);
        // The main process also set up the user session.
        assertNotNull(UserSession.getInstance());
    }
}
