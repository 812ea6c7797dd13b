// Stand-in for the Teamcenter SOA client's service data types (see README).
package com.teamcenter.services.strong.classification._2007_01;

import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.client.model.ServiceData;

import java.util.HashMap;
import java.util.Map;

public class Classification {
    public static class ClassificationObject {
        public String classId;
        public ModelObject clsObjTag;
        public String instanceId;
        public String unitBase;
        public ModelObject wsoId;
    }

    public static class CreateClassificationObjectsResponse {
        public ServiceData data = new ServiceData();
    }

    public static class GetClassificationObjectsResponse {
        public ServiceData data = new ServiceData();
        public Map<ModelObject, ClassificationObject> clsObjs = new HashMap<>();
    }
}
