// Stand-in for the Teamcenter SOA client's strong model class (see README).
package com.teamcenter.soa.client.model.strong;

import com.teamcenter.soa.client.model.ModelObject;

public class ReleaseStatus extends ModelObject {
}
