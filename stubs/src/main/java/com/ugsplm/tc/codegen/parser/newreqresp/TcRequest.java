// Stand-in for the Teamcenter user-service request and response types (see README).
package com.ugsplm.tc.codegen.parser.newreqresp;

import java.util.ArrayList;
import java.util.List;

public class TcRequest {
    private String service;
    private String method;
    private final List<ArgType> args = new ArrayList<>();

    public void setService(String service) {
        this.service = service;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<ArgType> getArgs() {
        return args;
    }
}
