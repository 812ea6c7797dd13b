// Stand-in for the Teamcenter SOA client's session (see README): loads the in-process model
// from the classpath resource tcserver.properties and logs in against its users.
package com.teamcenter.clientx;

import com.teamcenter.schemas.soa._2006_03.exceptions.ServiceException;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.client.model.strong.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Session {
    private static Connection loggedIn;
    private final Connection connection;

    /**
     * Reads the model: lines {@code <uid>.type=<type>} make the objects, every other line
     * {@code <uid>.<property>=<text>} sets a property; {@code @uid1,@uid2} is a reference list.
     */
    public Session(String host) {
        // host is ignored here; the model comes from a classpath resource, while the client's
        // Session connects to the server at host.
        Properties data = new Properties();
        try (Reader in = new InputStreamReader(Session.class.getResourceAsStream("/tcserver.properties"), StandardCharsets.UTF_8)) {
            data.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        connection = new Connection();
        for (String key : data.stringPropertyNames()) {
            if (key.endsWith(".type")) {
                connection.create(key.substring(0, key.length() - ".type".length()), data.getProperty(key));
            }
        }
        for (String key : data.stringPropertyNames()) {
            int dot = key.indexOf('.');
            if (!key.endsWith(".type")) {
                connection.getObject(key.substring(0, dot)).setPropertyValue(key.substring(dot + 1), data.getProperty(key));
            }
        }
    }

    /** The user whose user_id and password match, and group when one is given. */
    public User login(String user, String password, String group, String role, String discriminator) throws ServiceException {
        for (ModelObject object : connection.getObjects()) {
            if (object instanceof User && user.equals(object.stored("user_id")) && password.equals(object.stored("password"))
                    && (group.isEmpty() || group.equals(object.stored("group")))) {
                loggedIn = connection;
                return (User) object;
            }
        }
        throw new ServiceException("Invalid user ID, password or group: " + user);
    }

    public static Connection getConnection() {
        return loggedIn;
    }

    public void logout() {
        loggedIn = null;
    }
}
