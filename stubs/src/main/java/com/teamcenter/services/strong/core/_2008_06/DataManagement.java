// Stand-in for the Teamcenter SOA client's service data types (see README).
package com.teamcenter.services.strong.core._2008_06;

import com.teamcenter.soa.client.model.ModelObject;

import java.util.Map;

public class DataManagement {
    public static class ItemElementProperties {
        public ModelObject itemElement;
        public Map<String, Object> itemElemAttributes;
    }
}
