// Stand-in for the Teamcenter SOA client's strong model class (see README).
package com.teamcenter.soa.client.model.strong;

import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.exceptions.NotLoadedException;

public class ItemRevision extends ModelObject {
    public ModelObject[] get_IMAN_master_form_rev() throws NotLoadedException {
        return references("IMAN_master_form_rev", new ModelObject[0]);
    }

    public PSBOMViewRevision[] get_structure_revisions() throws NotLoadedException {
        return references("structure_revisions", new PSBOMViewRevision[0]);
    }

    public ReleaseStatus[] get_release_status_list() throws NotLoadedException {
        return references("release_status_list", new ReleaseStatus[0]);
    }

    public ModelObject[] get_IMAN_classification() throws NotLoadedException {
        return references("IMAN_classification", new ModelObject[0]);
    }

    public String get_item_revision_id() throws NotLoadedException {
        return getPropertyDisplayableValue("item_revision_id");
    }

    public String get_object_string() throws NotLoadedException {
        return getPropertyDisplayableValue("object_string");
    }
}
