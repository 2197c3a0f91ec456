/*
 * Keeps one recorder per thread, keyed by thread id, which collects values by slot index between
 * beginRecord and getResultsAndClear.
 */
package com.zalviren.assertion.instrumentation;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Stores captured local variables at specific positions in execution.
 */

public class LocalVariableRecorder {
    private static final ConcurrentMap<Long, LocalVariableRecorder> instances =
        new ConcurrentHashMap<>();
    private final LocalVariableRecord results = new LocalVariableRecord();

    private static Long getConcurrentMapId() {
        return Thread.currentThread().getId();
    }

    private static LocalVariableRecorder getLocalRecorder() {
        // A new recorder is built on each call but stored only if the thread has none, so values
        // recorded earlier survive.
        instances.putIfAbsent(getConcurrentMapId(), new LocalVariableRecorder());
        return instances.get(getConcurrentMapId());
    }

    private static void removeLocalRecorder() {
        instances.remove(getConcurrentMapId());
    }

    public static LocalVariableRecord getResultsAndClear() {
        // Null when this thread has not called beginRecord or record since the last clear.
        if (!instances.containsKey(getConcurrentMapId())) {
            return null;
        }
        LocalVariableRecorder recorder = getLocalRecorder();
        // Removing it makes the next run start empty.
        removeLocalRecorder();
        return recorder.results;
    }

    public static void beginRecord() {
        getLocalRecorder();
    }

    public static void record(int id, Object x) {
        // Null references are not stored, so such a slot is absent from the map; a repeated id
        // overwrites the earlier value.
        if (x != null) {
            getLocalRecorder().results.add(id, x);
        }
    }

    /**
     * Primitives are boxed into the map.
     */
    public static void record(int id, int x) {
        getLocalRecorder().results.add(id, x);
    }

    public static void record(int id, byte x) {
        getLocalRecorder().results.add(id, x);
    }

    public static void record(int id, short x) {
        getLocalRecorder().results.add(id, x);
    }

    public static void record(int id, boolean x) {
        getLocalRecorder().results.add(id, x);
    }

    public static void record(int id, char x) {
        getLocalRecorder().results.add(id, x);
    }

    public static void record(int id, long x) {
        getLocalRecorder().results.add(id, x);
    }

    public static void record(int id, float x) {
        getLocalRecorder().results.add(id, x);
    }

    public static void record(int id, double x) {
        getLocalRecorder().results.add(id, x);
    }

    /**
     * Does nothing; values stay until getResultsAndClear.
     */
    public static void endRecord() { }
}
