package com.google.firebase.k;

/**
 * Marks a component that takes heartbeats; d_2 receives the set of them from the container.
 */
public interface e_2 {
}
