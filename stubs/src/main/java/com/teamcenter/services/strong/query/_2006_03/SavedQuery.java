// Stand-in for the Teamcenter SOA client's service data types (see README).
package com.teamcenter.services.strong.query._2006_03;

import com.teamcenter.soa.client.model.ServiceData;

public class SavedQuery {
    public static class DescribeSavedQueriesResponse {
        public FieldList[] fieldLists;
        public ServiceData serviceData = new ServiceData();
    }

    /** The fields of one query. */
    public static class FieldList {
        public Field[] fields;
    }

    public static class Field {
        public String entryName;
        public String attributeName;
    }
}
