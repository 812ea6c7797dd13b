// Stand-in for the Teamcenter ICCT client stubs (see README).
package com.teamcenter.tc.kernel.icctstubs;

/** A sequence of UTF-8 strings. */
public class stringSeqValue_u {
    private byte[][] seqValue;

    public byte[][] seqValue() {
        return seqValue;
    }

    public void seqValue(byte[][] value) {
        seqValue = value;
    }
}
