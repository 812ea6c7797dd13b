// Stand-in for the Teamcenter ICCT client stubs (see README).
package com.teamcenter.tc.kernel.icctstubs;

public class ObjectReferenceImp implements ObjectReference {
    private final String objectId;

    public ObjectReferenceImp(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String object_id() {
        return objectId;
    }
}
