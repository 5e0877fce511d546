// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// one parameter of ElraVikUser.callFunction.
package com.elravik.framework.java;

public class ElraVikParam {
    private final int intValue;

    public ElraVikParam(int value) {
        intValue = value;
    }

    public int getIntValue() {
        return intValue;
    }
}
