// Stand-in for the Teamcenter SOA client's saved query service (see README): a query's entries
// map to attribute paths such as "items_tag.item_id", and "*" in a value matches any text.
package com.teamcenter.services.strong.query;

import com.teamcenter.schemas.soa._2006_03.exceptions.ServiceException;
import com.teamcenter.services.strong.query._2006_03.SavedQuery.DescribeSavedQueriesResponse;
import com.teamcenter.services.strong.query._2006_03.SavedQuery.Field;
import com.teamcenter.services.strong.query._2006_03.SavedQuery.FieldList;
import com.teamcenter.services.strong.query._2007_09.SavedQuery.QueryResults;
import com.teamcenter.services.strong.query._2007_09.SavedQuery.SavedQueriesResponse;
import com.teamcenter.services.strong.query._2008_06.SavedQuery.QueryInput;
import com.teamcenter.services.strong.query._2010_04.SavedQuery.FindSavedQueriesCriteriaInput;
import com.teamcenter.services.strong.query._2010_04.SavedQuery.FindSavedQueriesResponse;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.client.model.strong.ImanQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SavedQueryService {
    private final Connection connection;

    private SavedQueryService(Connection connection) {
        this.connection = connection;
    }

    public static SavedQueryService getService(Connection connection) {
        return new SavedQueryService(connection);
    }

    /** An unknown query name is a partial error. */
    public FindSavedQueriesResponse findSavedQueries(FindSavedQueriesCriteriaInput[] inputs) throws ServiceException {
        FindSavedQueriesResponse response = new FindSavedQueriesResponse();
        List<ImanQuery> found = new ArrayList<>();
        for (FindSavedQueriesCriteriaInput input : inputs) {
            for (String name : input.queryNames) {
                int before = found.size();
                for (ModelObject object : connection.getObjects()) {
                    if (object instanceof ImanQuery && name.equals(object.stored("query_name"))) {
                        found.add((ImanQuery) object);
                    }
                }
                if (found.size() == before) {
                    response.serviceData.addPartialError("No saved query is named " + name);
                }
            }
        }
        response.savedQueries = found.toArray(new ImanQuery[0]);
        return response;
    }

    public DescribeSavedQueriesResponse describeSavedQueries(ImanQuery[] queries) {
        DescribeSavedQueriesResponse response = new DescribeSavedQueriesResponse();
        response.fieldLists = new FieldList[queries.length];
        for (int i = 0; i < queries.length; i++) {
            String[] entries = list(queries[i], "entries");
            String[] attributes = list(queries[i], "attributes");
            response.fieldLists[i] = new FieldList();
            response.fieldLists[i].fields = new Field[entries.length];
            for (int j = 0; j < entries.length; j++) {
                Field field = response.fieldLists[i].fields[j] = new Field();
                field.entryName = entries[j];
                field.attributeName = attributes[j];
            }
        }
        return response;
    }

    /** The uids of the objects whose attributes match every given entry; an unknown entry is a partial error. */
    public SavedQueriesResponse executeSavedQueries(QueryInput[] inputs) {
        SavedQueriesResponse response = new SavedQueriesResponse();
        response.arrayOfResults = new QueryResults[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            QueryInput input = inputs[i];
            List<String> entries = Arrays.asList(list(input.query, "entries"));
            String[] attributes = list(input.query, "attributes");
            String[] paths = new String[input.entries.length];
            Pattern[] patterns = new Pattern[input.entries.length];
            for (int k = 0; k < input.entries.length; k++) {
                int at = entries.indexOf(input.entries[k]);
                if (at < 0) {
                    response.serviceData.addPartialError(input.query + " has no entry " + input.entries[k]);
                    return response;
                }
                paths[k] = attributes[at];
                patterns[k] = pattern(input.values[k]);
            }
            List<String> uids = new ArrayList<>();
            for (ModelObject object : connection.getObjects()) {
                boolean matches = true;
                for (int k = 0; k < paths.length; k++) {
                    String value = attribute(object, paths[k]);
                    matches &= value != null && patterns[k].matcher(value).matches();
                }
                if (matches) {
                    uids.add(object.getUid());
                }
            }
            response.arrayOfResults[i] = new QueryResults();
            response.arrayOfResults[i].objectUIDS = uids.toArray(new String[0]);
        }
        return response;
    }

    private static String[] list(ModelObject query, String name) {
        return query.stored(name).split(",");
    }

    /** Follows a path such as "items_tag.item_id" through references; null where it ends. */
    private static String attribute(ModelObject object, String path) {
        String[] steps = path.split("\\.");
        for (int i = 0; i < steps.length - 1 && object != null; i++) {
            List<ModelObject> next = object.referenced(steps[i]);
            object = next.isEmpty() ? null : next.get(0);
        }
        return object == null ? null : object.stored(steps[steps.length - 1]);
    }

    private static Pattern pattern(String value) {
        return Pattern.compile(Arrays.stream(value.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*")));
    }
}
