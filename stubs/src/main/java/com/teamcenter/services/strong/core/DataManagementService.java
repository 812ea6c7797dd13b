// Stand-in for the Teamcenter SOA client's data management service (see README). The stand-in
// keeps one sequence per revision, so purgeSequences only checks that each input object is in
// the model.
package com.teamcenter.services.strong.core;

import com.teamcenter.services.strong.core._2007_01.DataManagement.VecStruct;
import com.teamcenter.services.strong.core._2007_06.DataManagement.PurgeSequencesInfo;
import com.teamcenter.services.strong.core._2008_06.DataManagement.ItemElementProperties;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.client.model.ServiceData;

import java.util.Map;

public class DataManagementService {
    private final Connection connection;

    private DataManagementService(Connection connection) {
        this.connection = connection;
    }

    public static DataManagementService getService(Connection connection) {
        return new DataManagementService(connection);
    }

    /** An unknown uid is a partial error. */
    public ServiceData loadObjects(String[] uids) {
        ServiceData data = new ServiceData();
        for (String uid : uids) {
            ModelObject object = connection.getObject(uid);
            if (object == null) {
                data.addPartialError("No object has the uid " + uid);
            } else {
                data.addPlainObject(object);
            }
        }
        return data;
    }

    public ServiceData refreshObjects(ModelObject[] objects) {
        ServiceData data = new ServiceData();
        for (ModelObject object : objects) {
            if (!connection.contains(object)) {
                data.addPartialError(object + " is no longer in the model");
            } else {
                data.addPlainObject(object);
            }
        }
        return data;
    }

    public ServiceData getProperties(ModelObject[] objects, String[] names) {
        // Nothing is fetched, since properties already live on the object and missing ones are
        // only reported. The real call loads the named properties into the client model.
        ServiceData data = refreshObjects(objects);
        for (ModelObject object : objects) {
            for (String name : names) {
                if (object.stored(name) == null) {
                    data.addPartialError(object + " has no property " + name);
                }
            }
        }
        return data;
    }

    /** A property the object doesn't have is a partial error. */
    public ServiceData setProperties(ModelObject[] objects, Map<String, VecStruct> values) {
        ServiceData data = new ServiceData();
        for (ModelObject object : objects) {
            for (Map.Entry<String, VecStruct> value : values.entrySet()) {
                set(data, object, value.getKey(), String.join(",", value.getValue().stringVec));
            }
        }
        return data;
    }

    public ServiceData createOrUpdateItemElements(ItemElementProperties[] elements) {
        ServiceData data = new ServiceData();
        for (ItemElementProperties element : elements) {
            for (Map.Entry<String, Object> value : element.itemElemAttributes.entrySet()) {
                set(data, element.itemElement, value.getKey(), String.valueOf(value.getValue()));
            }
        }
        return data;
    }

    public ServiceData purgeSequences(PurgeSequencesInfo[] inputs) {
        ServiceData data = new ServiceData();
        for (PurgeSequencesInfo input : inputs) {
            if (!connection.contains(input.inputObject)) {
                data.addPartialError(input.inputObject + " is not in the model");
            }
        }
        return data;
    }

    private static void set(ServiceData data, ModelObject object, String name, String value) {
        if (object.stored(name) == null) {
            data.addPartialError(object + " has no property " + name);
        } else {
            object.setPropertyValue(name, value);
            data.addPlainObject(object);
        }
    }
}
