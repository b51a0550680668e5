package com.google.firebase.heartbeatinfo;

/**
 * Stands in for firebase-common's HeartBeatConsumer: marks a component that takes heartbeats;
 * DefaultHeartBeatInfo receives the set of them from the container.
 */
public interface HeartBeatConsumer {
}
