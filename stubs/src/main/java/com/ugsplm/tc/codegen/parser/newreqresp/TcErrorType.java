// Stand-in for the Teamcenter user-service request and response types (see README).
package com.ugsplm.tc.codegen.parser.newreqresp;

import java.util.ArrayList;
import java.util.List;

public class TcErrorType {
    private final List<String> tcErrorValues = new ArrayList<>();

    public List<String> getTcErrorValues() {
        return tcErrorValues;
    }
}
