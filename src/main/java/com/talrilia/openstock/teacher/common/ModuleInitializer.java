/*
 * A lazily created singleton whose init only forces ShareHelper to build its share service early,
 * from the given context, so later share taps find it ready.
 */
package com.talrilia.openstock.teacher.common;

import android.content.Context;

/**
 * Sets up the teacher module's services when the application starts.
 */
public class ModuleInitializer {
    private static ModuleInitializer instance;

    public static synchronized ModuleInitializer getInstance() {
        if (instance == null) {
            instance = new ModuleInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        ShareHelper.getInstance(context);
    }
}
