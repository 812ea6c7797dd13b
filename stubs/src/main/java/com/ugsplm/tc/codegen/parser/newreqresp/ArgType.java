// Stand-in for the Teamcenter user-service request and response types (see README).
package com.ugsplm.tc.codegen.parser.newreqresp;

import java.nio.charset.StandardCharsets;

public class ArgType {
    private final String name;
    private final Object value;

    public ArgType(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The value as text; bytes are read as UTF-8. */
    public String getVal() {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }

    public Object getValue() {
        return value;
    }
}
