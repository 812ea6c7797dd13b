// Stand-in for the Teamcenter user-service request and response types (see README).
package com.ugsplm.tc.codegen.parser.newreqresp;

public class ObjectFactory {
    public TcRequest createTcRequest() {
        return new TcRequest();
    }
}
