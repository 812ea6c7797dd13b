// Stand-in for the Teamcenter SOA client's workflow service (see README): a process is a model
// object that records its template, name and attachments.
package com.teamcenter.services.strong.workflow;

import com.teamcenter.schemas.soa._2006_03.exceptions.ServiceException;
import com.teamcenter.services.strong.workflow._2008_06.Workflow.ContextData;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.client.model.ServiceData;

import java.util.UUID;

public class WorkflowService {
    private final Connection connection;

    private WorkflowService(Connection connection) {
        this.connection = connection;
    }

    public static WorkflowService getService(Connection connection) {
        return new WorkflowService(connection);
    }

    /** An attachment uid that is not in the model is an error. */
    public ServiceData createInstance(boolean startImmediately, String observerKey, String name, String subject,
            String description, ContextData contextData) throws ServiceException {
        // startImmediately, observerKey, subject and description are ignored and nothing is
        // started, unlike the server, which starts the process when startImmediately is true.
        for (String uid : contextData.attachments) {
            if (connection.getObject(uid) == null) {
                throw new ServiceException("No object has the uid " + uid);
            }
        }
        ModelObject process = connection.create(UUID.randomUUID().toString(), "EPMJob");
        process.setPropertyValue("object_name", name);
        process.setPropertyValue("process_template", contextData.processTemplate);
        for (String uid : contextData.attachments) {
            process.addReference("attachments", connection.getObject(uid));
        }
        ServiceData data = new ServiceData();
        data.addPlainObject(process);
        return data;
    }
}
