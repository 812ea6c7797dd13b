// Stand-in for the Teamcenter ICCT client stubs (see README).
package com.teamcenter.tc.kernel.icctstubs;

public class ICCTSessionHolder {
}
