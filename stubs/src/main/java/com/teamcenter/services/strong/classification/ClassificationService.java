// Stand-in for the Teamcenter SOA client's classification service (see README): an ICO is a
// model object (classId, instanceId, wsoId) listed in its revision's IMAN_classification.
package com.teamcenter.services.strong.classification;

import com.teamcenter.services.strong.classification._2007_01.Classification.ClassificationObject;
import com.teamcenter.services.strong.classification._2007_01.Classification.CreateClassificationObjectsResponse;
import com.teamcenter.services.strong.classification._2007_01.Classification.GetClassificationObjectsResponse;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.client.model.ServiceData;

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
            if (!connection.contains(object.wsoId)) {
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

    /** Each ICO's classification; one that is not an ICO in the model is a partial error. */
    public GetClassificationObjectsResponse getClassificationObjects(ModelObject[] icos) {
        GetClassificationObjectsResponse response = new GetClassificationObjectsResponse();
        for (ModelObject ico : icos) {
            if (!isIco(ico)) {
                response.data.addPartialError(ico + " is not a classification object");
                continue;
            }
            ClassificationObject object = new ClassificationObject();
            object.classId = ico.stored("classId");
            object.clsObjTag = ico;
            object.instanceId = ico.stored("instanceId");
            object.wsoId = ico.referenced("wsoId").stream().findFirst().orElse(null);
            response.clsObjs.put(ico, object);
            response.data.addPlainObject(ico);
        }
        return response;
    }

    /** Removes each ICO from the model and from its revision's IMAN_classification. */
    public ServiceData deleteClassificationObjects(ModelObject[] icos) {
        ServiceData data = new ServiceData();
        for (ModelObject ico : icos) {
            if (!isIco(ico)) {
                data.addPartialError(ico + " is not a classification object");
                continue;
            }
            for (ModelObject classified : ico.referenced("wsoId")) {
                classified.removeReference("IMAN_classification", ico);
            }
            connection.delete(ico);
        }
        return data;
    }

    private boolean isIco(ModelObject object) {
        return connection.contains(object) && object.stored("classId") != null;
    }
}
