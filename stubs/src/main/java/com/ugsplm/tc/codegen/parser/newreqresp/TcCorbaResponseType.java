// Stand-in for the Teamcenter user-service request and response types (see README).
package com.ugsplm.tc.codegen.parser.newreqresp;

import java.util.ArrayList;
import java.util.List;

public class TcCorbaResponseType {
    private final List<ArgType> args = new ArrayList<>();

    public List<ArgType> getArgs() {
        return args;
    }
}
