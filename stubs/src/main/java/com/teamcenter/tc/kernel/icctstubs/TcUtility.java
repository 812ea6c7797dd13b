// Stand-in for the Teamcenter ICCT client stubs (see README).
package com.teamcenter.tc.kernel.icctstubs;

import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;

public class TcUtility {
    public static ArgType createArg(String name, Object value) {
        return new ArgType(name, value);
    }

    /** The argument's value, of the type of the holder's current value. */
    @SuppressWarnings("unchecked")
    public static <T> T queryArg(ArgType arg, T current) {
        return (T) arg.getValue();
    }
}
