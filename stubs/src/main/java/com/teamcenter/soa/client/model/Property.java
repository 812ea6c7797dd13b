// Stand-in for the Teamcenter SOA client (see README).
package com.teamcenter.soa.client.model;

public class Property {
    private final String displayableValue;

    Property(String displayableValue) {
        this.displayableValue = displayableValue;
    }

    public String getDisplayableValue() {
        return displayableValue;
    }
}
