/*
 * Builds a latency description as a JSON object and keeps only its compact string form, which
 * toString returns. Fixed latencies carry initial and subsequent values, and random ones carry a
 * min and a max.
 */
package com.braberix.embedded;

import braberix.shaded.org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class Latency {

    /**
     * Uses the one value for both initial and subsequent, so fixed(100, MILLISECONDS) sets both to
     * 100.
     */
    public static Latency fixed(long latency, TimeUnit timeUnit) {
        JSONObject json = new JSONObject();
        json.put("type", "fixed");
        // Stores the enum constant name, such as MILLISECONDS; a null unit throws
        // NullPointerException here.
        json.put("timeUnit", timeUnit.toString());
        json.put("initial", latency);
        json.put("subsequent", latency);
        return new Latency(json);
    }


    public static Latency fixed(long initial, long subsequent, TimeUnit timeUnit) {
        JSONObject json = new JSONObject();
        json.put("type", "fixed");
        json.put("timeUnit", timeUnit.toString());
        json.put("initial", initial);
        json.put("subsequent", subsequent);
        return new Latency(json);
    }


    public static Latency random(int min, int max, TimeUnit timeUnit) {
        JSONObject json = new JSONObject();
        json.put("type", "random");
        json.put("timeUnit", timeUnit.toString());
        json.put("min", min);
        json.put("max", max);
        return new Latency(json);
    }


    private String mJsonString = null;


    private Latency(JSONObject json) {
        this(json.toString(0));
    }


    private Latency(String jsonString) {
        mJsonString = jsonString;
    }


    @Override
    public String toString() {
        return mJsonString;
    }
}
