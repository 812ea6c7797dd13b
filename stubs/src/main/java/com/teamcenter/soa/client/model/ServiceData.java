// Stand-in for the Teamcenter SOA client (see README): a service's plain objects and partial errors.
package com.teamcenter.soa.client.model;

import java.util.ArrayList;
import java.util.List;

public class ServiceData {
    private final List<ModelObject> plainObjects = new ArrayList<>();
    private final List<ErrorStack> partialErrors = new ArrayList<>();

    public int sizeOfPlainObjects() {
        return plainObjects.size();
    }

    public ModelObject getPlainObject(int index) {
        return plainObjects.get(index);
    }

    public int sizeOfPartialErrors() {
        return partialErrors.size();
    }

    public ErrorStack getPartialError(int index) {
        return partialErrors.get(index);
    }

    public void addPlainObject(ModelObject object) {
        plainObjects.add(object);
    }

    public void addPartialError(String message) {
        partialErrors.add(new ErrorStack(message));
    }
}
