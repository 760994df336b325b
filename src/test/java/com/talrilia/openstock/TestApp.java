/*
 * Resets the app's process-wide singletons by reflection so each Robolectric test starts from its
 * own application, and gives tests a polling wait on the main looper. fresh() must run before a
 * test touches those singletons. It clears each listed class's static "instance", puts a new
 * UserInfoStore into its holder, and drops the default EventBus and the Picasso singleton. It then
 * calls onCreate on the current application so they are built again against it. await() is used
 * after actions whose replies come back on other threads.
 */
package com.talrilia.openstock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrilia.base.http.HttpClient2;
import com.talrilia.openstock.audio.RecordManager;
import com.talrilia.openstock.image.ImageLoader;
import com.talrilia.openstock.teacher.ArticleReadHistory;
import com.talrilia.openstock.teacher.common.AgreeCountManager;
import com.talrilia.openstock.teacher.common.ModuleInitializer;
import com.talrilia.openstock.teacher.common.ShareHelper;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.helper.UpgradeManager;
import com.talrilia.openstock.user.UserInfoStore;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Each Robolectric test gets a new application, while the app's singletons (and the event bus) live
 * once a process: fresh() starts them over on this test's application, as its onCreate does on a phone.
 */
public final class TestApp {

    public static BaseApplication fresh() {
        StandInServer.start();
        try {
            // Each listed class must declare a static field named "instance"; a missing field
            // throws NoSuchFieldException, rethrown as IllegalStateException below.
            for (Class<?> type : new Class<?>[] {HttpClient2.class, UserSession.class,
                    RecordManager.class, ImageLoader.class, ArticleReadHistory.class,
                    AgreeCountManager.class, TeacherApi.class, ShareHelper.class,
                    ModuleInitializer.class, UpgradeManager.class}) {
                set(type, "instance", null);
            }
            set(Class.forName(UserInfoStore.class.getName() + "$SingletonHolder"), "instance",
                    newStore());
            // the bus too: earlier tests' screens stay subscribed otherwise
            set(de.greenrobot.event.EventBus.class, "defaultInstance", null);
            set(com.squareup.picasso.Picasso.class, "singleton", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // onCreate runs again after the reset so whatever it sets up is created against this
        // test's application.
        app.onCreate();
        return app;
    }

    /** Runs the main looper until done (replies arrive on OkHttp threads), for up to 10 s. */
    public static void await(BooleanSupplier done) {
        // The 10 s deadline ends the wait even if done never turns true; callers assert
        // afterwards, so a timeout shows up as a failed assertion, not a hang.
        long deadline = System.currentTimeMillis() + 10000;
        // One idle before the first check runs work already posted, so a condition that already
        // holds returns without sleeping; await(() -> true) just drains the looper once.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the wait returns early, possibly before
                // done holds.
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static UserInfoStore newStore() throws ReflectiveOperationException {
        java.lang.reflect.Constructor<UserInfoStore> constructor = UserInfoStore.class
                .getDeclaredConstructor();
        // setAccessible lets the no-argument constructor be called even when it is not public.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static void set(Class<?> type, String name, Object value)
            throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on that class itself, and set with a null
        // target works only on static fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
