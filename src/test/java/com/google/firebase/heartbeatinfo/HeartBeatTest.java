/*
 * Builds a Firebase ComponentRuntime that provides the application Context and
 * DefaultHeartBeatInfo, then asks it for heartbeat codes for two SDK tags.
 */
package com.google.firebase.heartbeatinfo;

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
        // Runnable::run makes the runtime run its executor work on the calling thread.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(context, Context.class))
                .addComponent(DefaultHeartBeatInfo.component())
                .build();
        HeartBeatInfo heartBeat = runtime.get(HeartBeatInfo.class);

        // The first call for a tag gets COMBINED, and an immediate repeat for it gets NONE.
        // Another tag then gets only SDK, as the assertions require.
        assertEquals(HeartBeatInfo.HeartBeat.COMBINED, heartBeat.getHeartBeatCode("fire-a"));
        assertEquals(HeartBeatInfo.HeartBeat.NONE, heartBeat.getHeartBeatCode("fire-a"));
        assertEquals(HeartBeatInfo.HeartBeat.SDK, heartBeat.getHeartBeatCode("fire-b"));
    }
}
