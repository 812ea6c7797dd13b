// Stand-in for the Teamcenter ICCT client stubs (see README).
package com.teamcenter.tc.kernel.icctstubs;

/** A string value as the server marshals it. */
public class stringValue_u {
}
