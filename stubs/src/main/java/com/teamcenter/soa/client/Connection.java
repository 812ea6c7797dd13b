// Stand-in for the Teamcenter SOA client's connection (see README): it holds the in-process
// model that the stand-in server works on, one object per uid.
package com.teamcenter.soa.client;

import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.internal.client.RestSender;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Connection {
    private final Map<String, ModelObject> model = new TreeMap<>();
    private final Map<String, String> clientSessionState = new HashMap<>();
    private final RestSender sender = new RestSender(this);

    public Map<String, String> getClientSessionState() {
        return clientSessionState;
    }

    public RestSender getSender() {
        return sender;
    }

    /** The object with this uid, or null. */
    public ModelObject getObject(String uid) {
        return model.get(uid);
    }

    /** Whether the object is still in the model. */
    public boolean contains(ModelObject object) {
        return object != null && model.get(object.getUid()) == object;
    }

    /** Every object, ordered by uid. */
    public Collection<ModelObject> getObjects() {
        return model.values();
    }

    public ModelObject create(String uid, String type) {
        ModelObject object = ModelObject.create(this, uid, type);
        model.put(uid, object);
        return object;
    }

    public void delete(ModelObject object) {
        model.remove(object.getUid());
    }
}
