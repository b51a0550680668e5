package com.google.firebase.k;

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

/**
 * Decides which heartbeat kind is due for an SDK, using timestamps kept by the storage provider.
 */
public class d_2 implements f_2 {

  private Provider<g> a;

  private d_2(Context context, Set<e_2> observers) {
    // The executor has at most one thread, so queued tasks run one at a time; the idle thread ends
    // after 30 seconds.
    this(
        new Lazy<g>(
            new Provider<g>() {

              @Override
              public g get() {
                return g.a(context);
              }
            }),
        observers,
        new ThreadPoolExecutor(
            0,
            1,
            30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            b));
  }

  d_2(Provider<g> storageProvider,
      Set<e_2> observers, Executor executor) {
    this.a = storageProvider;
  }


  /**
   * Named threads make this executor identifiable in thread dumps.
   */
  private static final ThreadFactory b =
      new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          return new Thread(r, "heartbeat-information-executor");
        }
      };

  /**
   * Registers f_2 with a factory that takes the Context and the set of e_2 from the container.
   */
  public static Component<f_2> b() {
    Component.Builder builder = Component.builder(f_2.class);
    builder.add(Dependency.required(Context.class));
    builder.add(Dependency.setOf(e_2.class));
    builder.factory(
        container -> {
          d_2 heartBeatInfo = new d_2(container.get(Context.class),
              container.setOf(e_2.class));
          return heartBeatInfo;
        });
    return builder.build();
  }

  @Override
  public f_2.a_2 a(String sdkName) {
    // One timestamp is read so both checks judge the same moment.
    long currentTime = System.currentTimeMillis();
    // Both storage calls run on every invocation; neither is skipped by short-circuiting.
    boolean hasSdkBeenRegistered = a.get().d(sdkName, currentTime);
    boolean shouldSendGlobalHeartBeat = a.get().c(currentTime);

    if (hasSdkBeenRegistered && shouldSendGlobalHeartBeat) {
      // Send a combined heartbeat and return
      return f_2.a_2.COMBINED;
    }
    // Simply return the global heartbeat if no SDK beat was found.
    if (shouldSendGlobalHeartBeat) {
      return f_2.a_2.GLOBAL;
    }
    // Indicate that only a SDK heartbeat needs to be sent.
    if (hasSdkBeenRegistered) {
      return f_2.a_2.SDK;
    }

    // Neither the SDK nor the global heartbeat is due.
    return f_2.a_2.NONE;
  }
}
