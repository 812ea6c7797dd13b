// Stand-in for the Teamcenter SOA client (see README).
package com.teamcenter.schemas.soa._2006_03.exceptions;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
