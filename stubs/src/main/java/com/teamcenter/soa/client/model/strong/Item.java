// Stand-in for the Teamcenter SOA client's strong model class (see README).
package com.teamcenter.soa.client.model.strong;

import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.exceptions.NotLoadedException;

public class Item extends ModelObject {
    public ModelObject[] get_revision_list() throws NotLoadedException {
        return references("revision_list", new ModelObject[0]);
    }

    public ModelObject[] get_bom_view_tags() throws NotLoadedException {
        return references("bom_view_tags", new ModelObject[0]);
    }
}
