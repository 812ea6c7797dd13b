// Stand-in for the Teamcenter SOA client's service data types (see README).
package com.teamcenter.services.strong.core._2007_06;

import com.teamcenter.soa.client.model.ModelObject;

public class DataManagement {
    public static class PurgeSequencesInfo {
        public ModelObject inputObject;
        public boolean validateLatestFlag;
    }
}
