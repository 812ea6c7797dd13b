// Stand-in for the Teamcenter SOA client (see README).
package com.teamcenter.soa.exceptions;

public class NotLoadedException extends Exception {
    public NotLoadedException(String message) {
        super(message);
    }
}
