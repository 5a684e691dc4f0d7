package com.quabelor.stubserver;

/**
 * Stand-in for the app's server (test code only): one feature's endpoints. Each feature class
 * registers its routes on the StubServer and is listed once in {@link StubServer#FEATURES}.
 */
public interface Endpoints {
    void register(StubServer server);
}
