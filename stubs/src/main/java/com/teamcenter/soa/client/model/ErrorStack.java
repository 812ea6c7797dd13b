// Stand-in for the Teamcenter SOA client (see README): one partial error.
package com.teamcenter.soa.client.model;

public class ErrorStack {
    private final String[] messages;

    ErrorStack(String... messages) {
        this.messages = messages;
    }

    public String[] getMessages() {
        return messages;
    }
}
