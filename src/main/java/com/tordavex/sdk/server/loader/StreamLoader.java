/*
 * Hands out a fetcher for each request. Every StreamRequest built by one loader gets the same
 * executor, which the constructor creates once.
 */
package com.tordavex.sdk.server.loader;

import com.tordavex.sdk.server.request.Fetcher;
import com.tordavex.sdk.server.request.HttpRequest;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Creates fetchers that run requests on a single background thread.
 */
public final class StreamLoader {
    private final Executor executor;

    public StreamLoader() {
        // A single-thread executor runs the tasks given to it one at a time, in the order they
        // were submitted.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public final Fetcher<InputStream> createFetcher(HttpRequest request) {
        return new StreamRequest(executor, request);
    }
}
