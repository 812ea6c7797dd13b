// Stand-in for the Teamcenter ICCT client stubs (see README).
package com.teamcenter.tc.kernel.icctstubs;

public class ICCTException extends Exception {
    public ICCTException(int count, int[] severities, int[] codes, String[] messages) {
        super(String.join("\n", messages));
    }
}
