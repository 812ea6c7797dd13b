// Stand-in for the Teamcenter SOA client's strong model class (see README): a saved query, whose
// "entries" and "attributes" properties list its entry names and their attribute paths in order.
package com.teamcenter.soa.client.model.strong;

import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.exceptions.NotLoadedException;

public class ImanQuery extends ModelObject {
    public String get_query_name() throws NotLoadedException {
        return getPropertyDisplayableValue("query_name");
    }
}
