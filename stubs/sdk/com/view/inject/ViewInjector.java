// Stand-in for the view-injection library's ViewInjector: sets each @ViewId field of the target
// (and of its superclasses) from root.findViewById.
package com.view.inject;

import android.view.View;

import java.lang.reflect.Field;

public final class ViewInjector {

    private ViewInjector() {
    }

    public static void inject(View root, Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(viewId.id()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(field.toString(), e);
                }
            }
        }
    }
}
