// Stand-in for the Teamcenter SOA client's session service (see README).
package com.teamcenter.services.strong.core;

import com.teamcenter.services.strong.core._2007_12.Session.StateNameValue;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ServiceData;

public class SessionService {
    private final Connection connection;

    private SessionService(Connection connection) {
        this.connection = connection;
    }

    public static SessionService getService(Connection connection) {
        return new SessionService(connection);
    }

    /** Stores each name and value in the connection's client session state. */
    public ServiceData setUserSessionState(StateNameValue[] pairs) {
        for (StateNameValue pair : pairs) {
            connection.getClientSessionState().put(pair.name, pair.value);
        }
        return new ServiceData();
    }
}
