// Stand-in for the Teamcenter SOA client's service data types (see README).
package com.teamcenter.services.strong.core._2007_01;

public class DataManagement {
    public static class VecStruct {
        public String[] stringVec;
    }
}
