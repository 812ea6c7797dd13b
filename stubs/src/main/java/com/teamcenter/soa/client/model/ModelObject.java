// Stand-in for the Teamcenter SOA client's model object (see README): properties are kept as
// text, and a reference list as "@uid1,@uid2".
package com.teamcenter.soa.client.model;

import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.exceptions.NotLoadedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelObject {
    private Connection connection;
    private String uid;
    private String type;
    private final Map<String, String> properties = new HashMap<>();

    /** Makes the object as the strong class of its type where one exists. */
    public static ModelObject create(Connection connection, String uid, String type) {
        ModelObject object;
        try {
            object = (ModelObject) Class.forName(ModelObject.class.getPackageName() + ".strong." + type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            object = new ModelObject();
        }
        object.connection = connection;
        object.uid = uid;
        object.type = type;
        return object;
    }

    public String getUid() {
        return uid;
    }

    public Property getProperty(String name) throws NotLoadedException {
        return new Property(getPropertyDisplayableValue(name));
    }

    public String getPropertyDisplayableValue(String name) throws NotLoadedException {
        String value = stored(name);
        if (value == null) {
            throw new NotLoadedException(type + " " + uid + " has no property " + name);
        }
        return value;
    }

    /** The property's text, or null when the object doesn't have it. */
    public String stored(String name) {
        return properties.get(name);
    }

    public void setPropertyValue(String name, String value) {
        properties.put(name, value);
    }

    /** The objects of a reference list that are still in the model; empty when there is none. */
    public List<ModelObject> referenced(String name) {
        List<ModelObject> objects = new ArrayList<>();
        for (String reference : properties.getOrDefault(name, "").split(",")) {
            ModelObject object = connection.getObject(reference.trim().replaceFirst("^@", ""));
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    public void addReference(String name, ModelObject object) {
        String value = properties.getOrDefault(name, "");
        properties.put(name, (value.isEmpty() ? "" : value + ",") + "@" + object.uid);
    }

    public void removeReference(String name, ModelObject object) {
        List<String> references = new ArrayList<>();
        for (String reference : properties.getOrDefault(name, "").split(",")) {
            if (!reference.trim().equals("@" + object.uid)) {
                references.add(reference.trim());
            }
        }
        properties.put(name, String.join(",", references));
    }

    /** A typed getter's reference list; throws when the object doesn't have the property. */
    protected <T extends ModelObject> T[] references(String name, T[] type) throws NotLoadedException {
        getPropertyDisplayableValue(name);
        return referenced(name).toArray(type);
    }

    @Override
    public String toString() {
        return type + " " + uid;
    }
}
