// Stand-in for the Teamcenter user-service request and response types (see README).
package com.ugsplm.tc.codegen.parser.newreqresp;

/** Either a result with its arguments or an error. */
public class TcResponse {
    private TcCorbaResponseType tcCorbaResponse;
    private TcErrorType tcError;

    public TcCorbaResponseType getTcCorbaResponse() {
        return tcCorbaResponse;
    }

    public void setTcCorbaResponse(TcCorbaResponseType tcCorbaResponse) {
        this.tcCorbaResponse = tcCorbaResponse;
    }

    public TcErrorType getTcError() {
        return tcError;
    }

    public void setTcError(TcErrorType tcError) {
        this.tcError = tcError;
    }
}
