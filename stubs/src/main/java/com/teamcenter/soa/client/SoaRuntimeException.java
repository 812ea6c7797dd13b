// Stand-in for the Teamcenter SOA client (see README).
package com.teamcenter.soa.client;

public class SoaRuntimeException extends RuntimeException {
    public int[] errorCodes;
    public int[] errorSeverities;
    public String[] errorMessages;

    public SoaRuntimeException(String message, int code) {
        super(message);
        errorCodes = new int[] { code };
        errorSeverities = new int[] { 3 };
        errorMessages = new String[] { message };
    }
}
