// Stand-in for the Teamcenter SOA client's service data types (see README).
package com.teamcenter.services.strong.query._2007_09;

import com.teamcenter.soa.client.model.ServiceData;

public class SavedQuery {
    public static class SavedQueriesResponse {
        public QueryResults[] arrayOfResults;
        public ServiceData serviceData = new ServiceData();
    }

    public static class QueryResults {
        public String[] objectUIDS;
    }
}
