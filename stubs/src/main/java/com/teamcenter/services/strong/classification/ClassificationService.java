// Stand-in for the Teamcenter SOA client's classification service (see README): an ICO is a
// model object (classId, instanceId, wsoId) listed in its revision's IMAN_classification.
package com.teamcenter.services.strong.classification;

import com.teamcenter.services.strong.classification._2007_01.Classification.ClassificationObject;
import com.teamcenter.services.strong.classification._2007_01.Classification.CreateClassificationObjectsResponse;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ModelObject;

import java.util.UUID;

public class ClassificationService {
    private final Connection connection;

    private ClassificationService(Connection connection) {
        this.connection = connection;
    }

    public static ClassificationService getService(Connection connection) {
        return new ClassificationService(connection);
    }

    /** A workspace object that is not in the model is a partial error. */
    public CreateClassificationObjectsResponse createClassificationObjects(ClassificationObject[] objects) {
        CreateClassificationObjectsResponse response = new CreateClassificationObjectsResponse();
        for (ClassificationObject object : objects) {
            if (object.wsoId == null || connection.getObject(object.wsoId.getUid()) != object.wsoId) {
                response.data.addPartialError(object.wsoId + " is not in the model");
                continue;
            }
            ModelObject ico = connection.create(UUID.randomUUID().toString(), "ICO");
            ico.setPropertyValue("classId", object.classId);
            ico.setPropertyValue("instanceId", object.instanceId);
            ico.addReference("wsoId", object.wsoId);
            object.wsoId.addReference("IMAN_classification", ico);
            response.data.addPlainObject(ico);
        }
        return response;
    }
}
