// Stand-in for the Teamcenter ICCT client stubs (see README).
package com.teamcenter.tc.kernel.icctstubs;

/** A sequence of type codes, or no sequence. */
public class longSeqValue_u {
    private int[] seqValue;

    public boolean is_seqValue() {
        return seqValue != null;
    }

    public int[] seqValue() {
        return seqValue;
    }

    public void seqValue(int[] value) {
        seqValue = value;
    }
}
