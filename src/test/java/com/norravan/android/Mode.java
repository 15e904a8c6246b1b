package com.norravan.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Shadows that make the app read another {@code socialsites.app.impl}: the shipped raw/app is
 * read as it is, with one line appended that sets the mode (the last value of a key wins).
 * Use with {@code @Config(shadows = Mode.Integration.class)} or {@code Mode.Qa.class}.
 */
public final class Mode {
    private Mode() {
    }

    @Implements(Resources.class)
    public static class Integration extends ShadowResources {
        @RealObject private Resources resources;

        @Implementation
        protected InputStream openRawResource(int id) {
            return open(resources, id, "integration");
        }
    }

    @Implements(Resources.class)
    public static class Qa extends ShadowResources {
        @RealObject private Resources resources;

        @Implementation
        protected InputStream openRawResource(int id) {
            return open(resources, id, "qa");
        }
    }

    static InputStream open(Resources resources, int id, String impl) {
        InputStream shipped = reflector(Real.class, resources).openRawResource(id);
        if (id != R.raw.app) return shipped;
        String line = "\nsocialsites.app.impl=" + impl + "\n";
        return new SequenceInputStream(shipped, new ByteArrayInputStream(line.getBytes()));
    }

    @ForType(Resources.class)
    interface Real {
        @Direct
        InputStream openRawResource(int id);
    }
}
