package com.google.firebase.k;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {

    @Test
    public void heartbeatKindFollowsWhatIsDue() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(context, Context.class))
                .addComponent(d_2.b())
                .build();
        f_2 heartBeat = runtime.get(f_2.class);

        assertEquals(f_2.a_2.COMBINED, heartBeat.a("fire-a"));
        assertEquals(f_2.a_2.NONE, heartBeat.a("fire-a"));
        assertEquals(f_2.a_2.SDK, heartBeat.a("fire-b"));
    }
}
