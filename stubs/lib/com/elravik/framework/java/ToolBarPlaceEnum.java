// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// where a channel's tool bar shows.
package com.elravik.framework.java;

public enum ToolBarPlaceEnum {
    kToolBarTopLeft(1);

    private final int place;

    ToolBarPlaceEnum(int place) {
        this.place = place;
    }

    public int getPlace() {
        return place;
    }
}
