// Stand-in for the Teamcenter SOA client's service data types (see README).
package com.teamcenter.services.strong.core._2007_12;

public class Session {
    public static class StateNameValue {
        public String name;
        public String value;
    }
}
