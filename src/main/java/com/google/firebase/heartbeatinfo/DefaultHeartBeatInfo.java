/*
 * Decides which heartbeat kind to report for an SDK by asking HeartBeatInfoStorage whether an SDK
 * heartbeat and a global heartbeat are due at the current time. component() registers a factory
 * with the component container, which supplies the Context and the set of HeartBeatConsumer. The
 * private constructor wraps HeartBeatInfoStorage.getInstance in a Lazy provider and hands it to
 * the package constructor. getHeartBeatCode fetches storage through that provider and folds the
 * two answers into one HeartBeat value.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultHeartBeatInfo implements HeartBeatInfo {

  private Provider<HeartBeatInfoStorage> storageProvider;

  private DefaultHeartBeatInfo(Context context, Set<HeartBeatConsumer> observers) {
    // Lazy delays the storage lookup until the first get(); the executor has no core threads and
    // at most one worker, idles out after 30 seconds and queues work without a bound.
    this(
        new Lazy<HeartBeatInfoStorage>(
            new Provider<HeartBeatInfoStorage>() {

              @Override
              public HeartBeatInfoStorage get() {
                return HeartBeatInfoStorage.getInstance(context);
              }
            }),
        observers,
        new ThreadPoolExecutor(
            0,
            1,
            30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            THREAD_FACTORY));
  }

  DefaultHeartBeatInfo(Provider<HeartBeatInfoStorage> storageProvider,
      Set<HeartBeatConsumer> observers, Executor executor) {
    this.storageProvider = storageProvider;
  }


  private static final ThreadFactory THREAD_FACTORY =
      new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          // Every thread this factory creates gets the same fixed name.
          return new Thread(r, "heartbeat-information-executor");
        }
      };

  /**
   * Registers HeartBeatInfo with a factory that takes the Context and the set of HeartBeatConsumer
   * from the container.
   */
  public static Component<HeartBeatInfo> component() {
    Component.Builder<HeartBeatInfo> builder = Component.builder(HeartBeatInfo.class);
    builder.add(Dependency.required(Context.class));
    builder.add(Dependency.setOf(HeartBeatConsumer.class));
    builder.factory(
        container -> {
          return new DefaultHeartBeatInfo(container.get(Context.class),
              container.setOf(HeartBeatConsumer.class));
        });
    return builder.build();
  }

  @Override
  public HeartBeat getHeartBeatCode(String sdkName) {
    long currentTime = System.currentTimeMillis();
    // Both queries share one timestamp, so the two answers refer to the same moment.
    boolean hasSdkBeenRegistered = storageProvider.get().shouldSendSdkHeartBeat(sdkName, currentTime);
    boolean shouldSendGlobalHeartBeat = storageProvider.get().shouldSendGlobalHeartBeat(currentTime);

    // Both due gives COMBINED, only global gives GLOBAL, only SDK gives SDK, and neither gives
    // NONE.
    if (hasSdkBeenRegistered && shouldSendGlobalHeartBeat) {
      // Send a combined heartbeat and return
      return HeartBeat.COMBINED;
    }
    // Simply return the global heartbeat if no SDK beat was found.
    if (shouldSendGlobalHeartBeat) {
      return HeartBeat.GLOBAL;
    }
    // Indicate that only a SDK heartbeat needs to be sent.
    if (hasSdkBeenRegistered) {
      return HeartBeat.SDK;
    }

    return HeartBeat.NONE;
  }
}
