/*
 * Static helpers for a Teamcenter SOA client: they run and look up saved queries, load objects by
 * UID, find released revisions, set properties, start workflow processes, set the session bypass
 * flag, create and delete classification objects, purge revision sequences and delete local files.
 * Partial errors in the returned ServiceData are either tested with noPartialErrors or turned into
 * an exception carrying every message by checkPartialErrors. Several methods get their services
 * from Session.getConnection(), so a session connection must exist before they are called, while
 * others take a service or connection as a parameter. The class keeps no state besides its logger.
 */
package com.zalmevik.util;

import com.teamcenter.clientx.Session;
import com.teamcenter.schemas.soa._2006_03.exceptions.ServiceException;
import com.teamcenter.services.strong.classification.ClassificationService;
import com.teamcenter.services.strong.classification._2007_01.Classification;
import com.teamcenter.services.strong.core.DataManagementService;
import com.teamcenter.services.strong.core.SessionService;
import com.teamcenter.services.strong.core._2007_01.DataManagement;
import com.teamcenter.services.strong.query.SavedQueryService;
import com.teamcenter.services.strong.query._2008_06.SavedQuery;
import com.teamcenter.services.strong.workflow.WorkflowService;
import com.teamcenter.services.strong.workflow._2008_06.Workflow;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.client.model.ServiceData;
import com.teamcenter.soa.client.model.strong.ImanQuery;
import com.teamcenter.soa.client.model.strong.Item;
import com.teamcenter.soa.client.model.strong.ItemRevision;
import com.teamcenter.soa.client.model.strong.ReleaseStatus;
import com.teamcenter.soa.exceptions.NotLoadedException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TcUtils {
	private static final Logger log = Logger.getLogger(TcUtils.class);

	/**
	 * 执行查询并加载查到的对象
	 * 
	 * @param dmService
	 * @param queryService
	 * @param query
	 * @param entries
	 * @param values
	 * @return
	 */
	public static ModelObject[] queryItems(DataManagementService dmService, SavedQueryService queryService,
			ImanQuery query, String[] entries, String[] values) {
		// Starts as an empty array so that a failed query, or one with no result block, returns
		// zero objects instead of null.
		ModelObject[] foundObjs = new ModelObject[0];
		try {
			// Only one query input is sent, so only arrayOfResults[0] is read; entries and values
			// are passed as parallel arrays, entry i paired with value i.
			SavedQuery.QueryInput[] savedQueryInput = new SavedQuery.QueryInput[1];
			savedQueryInput[0] = new SavedQuery.QueryInput();
			savedQueryInput[0].query = query;
			savedQueryInput[0].entries = entries;
			savedQueryInput[0].values = values;
			com.teamcenter.services.strong.query._2007_09.SavedQuery.SavedQueriesResponse savedQueryResult = queryService.executeSavedQueries(savedQueryInput);
			com.teamcenter.services.strong.query._2007_09.SavedQuery.QueryResults found = savedQueryResult.arrayOfResults[0];
			if (found != null) {
				// The query returns UIDs only; loadObjects turns them into client-side model
				// objects, in the order loadObjects reports them.
				ServiceData sd = dmService.loadObjects(found.objectUIDS);
				foundObjs = new ModelObject[sd.sizeOfPlainObjects()];
				for (int k = 0; k < sd.sizeOfPlainObjects(); k++) {
					foundObjs[k] = sd.getPlainObject(k);
				}
			}
		} catch (Exception e) {
			// Any failure, checked or unchecked, is logged and swallowed, so callers cannot tell
			// an error from an empty result.
			log.error("查询[" + query + "]报错：", e);
		}
		return foundObjs;
	}

	/**
	 * 获取查询对象
	 * 
	 * @param dmService
	 *            数据管理服务
	 * @param queryService
	 *            查询服务
	 * @param queryName
	 *            查询名称
	 */
	public static ImanQuery getQuery(DataManagementService dmService, SavedQueryService queryService, String queryName) {
		ImanQuery query = null;
		// The saved query is looked up by its exact name; the first match is used if several come
		// back.
		com.teamcenter.services.strong.query._2010_04.SavedQuery.FindSavedQueriesCriteriaInput findQueryInput = new com.teamcenter.services.strong.query._2010_04.SavedQuery.FindSavedQueriesCriteriaInput();
		findQueryInput.queryNames = new String[] { queryName };
		com.teamcenter.services.strong.query._2010_04.SavedQuery.FindSavedQueriesResponse findSavedQueriesResponse = null;
		try {
			findSavedQueriesResponse = queryService.findSavedQueries(new com.teamcenter.services.strong.query._2010_04.SavedQuery.FindSavedQueriesCriteriaInput[] { findQueryInput });
		} catch (ServiceException e) {
			// A service fault here is rethrown unchecked, while a query that is simply not found
			// yields null further down.
			throw new RuntimeException(e);
		}
		if (noPartialErrors(findSavedQueriesResponse.serviceData) && findSavedQueriesResponse.savedQueries.length > 0) {
			query = findSavedQueriesResponse.savedQueries[0];
			try {
				// query_name must be fetched before get_query_name can be read, or the getter
				// throws NotLoadedException.
				dmService.getProperties(new ModelObject[] { findSavedQueriesResponse.savedQueries[0] }, new String[] { "query_name" });
				log.warn("查询名称 ：" + findSavedQueriesResponse.savedQueries[0].get_query_name());
			} catch (NotLoadedException e) {
				throw new RuntimeException(e);
			}
		}

		// Returning early keeps describeSavedQueries from being called with a null query.
		if (query == null) {
			log.warn("系统中没有找到[" + queryName + "]查询!");
			return query;
		}

		// The description is used only for logging: each field's attribute name and entry name are
		// written out, which shows the entry names that queryItems expects.
		com.teamcenter.services.strong.query._2006_03.SavedQuery.DescribeSavedQueriesResponse queryDescResp = queryService.describeSavedQueries(new ImanQuery[] { query });

		if (noPartialErrors(queryDescResp.serviceData)) {
			for (int i = 0; i < queryDescResp.fieldLists.length; i++) {
				for (int j = 0; j < queryDescResp.fieldLists[i].fields.length; j++) {
					log.warn(queryDescResp.fieldLists[i].fields[j].attributeName);
					log.warn(queryDescResp.fieldLists[i].fields[j].entryName);
				}
			}
		}
		return query;
	}

	/**
	 * 检查字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, so "  " gives true, as does null.
		return str == null || str.trim().isEmpty();
	}

	/**
	 * 获取最高发布版本
	 * 
	 * @param dataManagementService
	 *            数据管理服务
	 * @param item
	 *            对象
	 * @throws Exception
	 */
	public static ItemRevision getLatestReleasedRev(DataManagementService dataManagementService, Item item) throws Exception {
		// A null item yields null instead of a failure.
		if (item == null) {
			return null;
		}

		// Refreshing first makes the server's current revisions and statuses visible, not cached
		// ones.
		dataManagementService.refreshObjects(new ModelObject[] { item });
		ItemRevision[] revs = getReleasedRevs(dataManagementService, item);
		if (revs == null || revs.length == 0) {
			return null;
		}
		dataManagementService.getProperties(revs, new String[] { "item_revision_id" });
		// Picks the revision whose ID is greatest by String.compareTo, starting from the first
		// released one; with released IDs "A" and "B", "B" is returned.
		ItemRevision baseRev = revs[0];
		for (int i = 0; i < revs.length; i++) {
			ItemRevision temp = revs[i];
			if (temp.get_item_revision_id().compareTo(baseRev.get_item_revision_id()) > 0) {
				baseRev = temp;
			}
		}
		return baseRev;
	}

	/**
	 * Keeps only revisions that carry at least one release status, in revision_list order; returns
	 * null when the list is null and an empty array when none are released.
	 */
	private static ItemRevision[] getReleasedRevs(DataManagementService dataManagementService, Item item) throws Exception {
		dataManagementService.refreshObjects(new ModelObject[] { item });
		dataManagementService.getProperties(new ModelObject[] { item }, new String[] { "revision_list" });
		ModelObject[] revs = item.get_revision_list();
		if (revs == null) {
			return null;
		}
		List<ItemRevision> res = new ArrayList<ItemRevision>();
		dataManagementService.refreshObjects(revs);
		// Status lists are fetched for all revisions in one call before the loop reads them.
		dataManagementService.getProperties(revs, new String[] { "release_status_list" });
		for (int i = 0; i < revs.length; i++) {
			// Each entry of revision_list is cast to ItemRevision, so the list must hold only
			// revisions.
			ReleaseStatus[] rs = ((ItemRevision) revs[i]).get_release_status_list();
			if (rs != null && rs.length > 0) {
				res.add((ItemRevision) revs[i]);
			}
		}
		return res.toArray(new ItemRevision[0]);
	}

	/**
	 * 创建流程
	 * 
	 * @param uids
	 * @param process_name
	 * @param process_temp
	 */
	public static void createProcess(String[] uids, String process_name, String process_temp) {
		try {
			Connection connection = Session.getConnection();
			System.out.println("process_temp:" + process_temp);
			System.out.println("revisionUid:" + uids.length);

			WorkflowService wfService = WorkflowService.getService(connection);

			Workflow.ContextData contextData = new Workflow.ContextData();
			String observerKey = "";
			String subject = "";
			String description = "";
			// The process is started from the named template with the given UIDs as attachments;
			// event subscription is off.
			contextData.processTemplate = process_temp;
			contextData.subscribeToEvents = false;
			contextData.subscriptionEventCount = 0;
			contextData.attachmentCount = uids.length;
			contextData.attachments = uids;
			// Every attachment gets type 1, one entry per UID, so attachmentTypes stays the same
			// length as attachments.
			int[] typeInts = new int[uids.length];
			for (int i = 0; i < uids.length; i++) {
				typeInts[i] = 1;
			}
			contextData.attachmentTypes = typeInts;

			// createInstance is called with empty observer key, subject and description; any
			// partial error becomes an exception and is rethrown below.
			checkPartialErrors(wfService.createInstance(true, observerKey, process_name, subject, description, contextData));
			System.out.println("创建流程完成！");
		} catch (Exception ex) {
			// Failures are printed and rethrown unchecked, so the caller learns that no process was created.
			System.out.println(ex.getMessage());
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Deletes a file or directory tree, printing each path it removes; a missing path only prints
	 * a message.
	 */
	public static void deleteFile(File file) throws IOException {
		if (file.exists()) {
			if (file.isDirectory()) {

				File[] files = file.listFiles();

				if (files.length > 0) {

					for (File itemFile : files) {

						// 递归
						if (itemFile.isDirectory() && itemFile.listFiles().length > 0) {

							deleteFile(itemFile);
						} else {

							System.out.println("删除文件,路径=" + itemFile.getAbsolutePath());

							// The result of delete is not checked, so a file that cannot be
							// removed is skipped silently.
							itemFile.delete();
						}

					}

				}
				// The folder itself goes once its contents are deleted.
				file.delete();

			} else {

				System.out.println("非文件夹,直接删除,路径=" + file.getAbsolutePath());
				file.delete();
			}
		} else {

			System.out.println("文件不存在");
		}

	}

	/**
	 * Returns the object for one UID, or null when loading reports a partial error, since
	 * loadObjects then gives an empty array.
	 */
	public static ModelObject queryItemByUid(String uid) {

		DataManagementService dmService = DataManagementService.getService(Session.getConnection());

		ModelObject[] items = loadObjects(new String[] { uid }, dmService);
		if (items.length <= 0) {
			return null;
		}
		// Refreshing after loading makes the returned object reflect the server's current state.
		dmService.refreshObjects(items);
		return items[0];

	}

	/**
	 * All-or-nothing: if any UID reports a partial error the result is empty, even when other UIDs
	 * loaded.
	 */
	public static ModelObject[] loadObjects(String[] ids, DataManagementService dmService) {
		ServiceData sData = dmService.loadObjects(ids);
		List<ModelObject> lstObj = new ArrayList<ModelObject>(16);
		if (noPartialErrors(sData)) {
			for (int i = 0; i < sData.sizeOfPlainObjects(); i++) {
				lstObj.add(sData.getPlainObject(i));
			}
		}
		return lstObj.toArray(new ModelObject[0]);
	}

	// 没有部分错误时返回 true
	public static boolean noPartialErrors(ServiceData data) {
		// True only when the ServiceData holds no partial errors.
		return data.sizeOfPartialErrors() <= 0;
	}

	/**
	 * Sets string properties on the object with the given UID, key i taking value i as a
	 * one-element vector.
	 */
	public static void setProperties(String objectId, String[] keys, String[] values) {
		// Mismatched arrays or an unloadable UID make the method return without changing anything.
		if (keys.length != values.length) {
			return;
		}

		DataManagementService dmService = DataManagementService.getService(Session.getConnection());

		ModelObject[] obj = loadObjects(new String[] { objectId }, dmService);
		if (obj.length == 0)
			return;

		Map<String, DataManagement.VecStruct> ht = new HashMap<String, DataManagement.VecStruct>(16);
		for (int i = 0; i < keys.length; i++) {
			DataManagement.VecStruct vs = new DataManagement.VecStruct();
			vs.stringVec = new String[] { values[i] };
			// A repeated key keeps only its last value: keys {"a","a"} with values {"1","2"} set
			// "a" to "2".
			ht.put(keys[i], vs);
		}

		dmService.setProperties(new ModelObject[] { obj[0] }, ht);

	}

	/**
	 * 赋值属性
	 * 
	 * @param modelObject
	 * @param key
	 * @param values
	 * @throws Exception
	 */
	public static void setProperty(ModelObject modelObject, String key, String[] values) throws Exception {

		// Unlike setProperties, the whole values array becomes the vector of one property, and
		// partial errors are thrown.
		DataManagementService dmService = DataManagementService.getService(Session.getConnection());

		Map<String, DataManagement.VecStruct> ht = new HashMap<String, DataManagement.VecStruct>(16);

		DataManagement.VecStruct vs = new DataManagement.VecStruct();
		vs.stringVec = values;
		ht.put(key, vs);

		ServiceData serviceData = dmService.setProperties(new ModelObject[] { modelObject }, ht);
		checkPartialErrors(serviceData);
	}

	/**
	 * ByPass
	 * 
	 * @param action
	 * @param connection
	 */
	public static void byPass(String action, Connection connection) {
		// Sets the session state "bypassFlag" to the given action on the connection's user
		// session.
		com.teamcenter.services.strong.core._2007_12.Session.StateNameValue[] propPairs = new com.teamcenter.services.strong.core._2007_12.Session.StateNameValue[1];
		propPairs[0] = new com.teamcenter.services.strong.core._2007_12.Session.StateNameValue();
		propPairs[0].name = "bypassFlag";
		propPairs[0].value = action;

		SessionService tcSessionService = SessionService.getService(connection);
		ServiceData serviceData = tcSessionService.setUserSessionState(propPairs);

		try {
			// Partial errors are rethrown unchecked so callers need no throws clause.
			checkPartialErrors(serviceData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gathers the messages of every partial error, each followed by a newline, and throws one
	 * Exception holding them all.
	 */
	public static void checkPartialErrors(ServiceData serviceData) throws Exception {
		StringBuffer buf = new StringBuffer();
		for (int x = 0; x < serviceData.sizeOfPartialErrors(); ++x) {
			String[] messages = serviceData.getPartialError(x).getMessages();
			for (int y = 0; y < messages.length; ++y) {
				buf.append(messages[y]);
				buf.append("\n");
			}
		}
		// An exception is thrown only if some message text was gathered.
		if (buf.length() > 0)
			throw new Exception(buf.toString());
	}

	/**
	 * Creates one classification object in the given class for the revision, using the class ID as
	 * the instance ID and the metric unit system.
	 */
	public static void SendItemRevisionToClass(ItemRevision rev, String classId) throws Exception {

		ClassificationService classService = ClassificationService.getService(Session.getConnection());

		Classification.ClassificationObject[] icos = new Classification.ClassificationObject[1];
		Classification.CreateClassificationObjectsResponse createICOResponse = null;

		icos[0] = new Classification.ClassificationObject();
		icos[0].classId = classId;
		// A null tag asks the service to create a new classification object instead of updating
		// one.
		icos[0].clsObjTag = null;
		icos[0].instanceId = classId;
		icos[0].unitBase = "METRIC";
		icos[0].wsoId = rev;

		createICOResponse = classService.createClassificationObjects(icos);
		checkPartialErrors(createICOResponse.data);
	}

	/**
	 * 清除版本的旧序列
	 * 
	 * @param dmService
	 *            数据管理服务
	 * @param rev
	 *            版本
	 * @throws Exception
	 */
	public static void purgeObjSequences(DataManagementService dmService, ItemRevision rev) throws Exception {
		com.teamcenter.services.strong.core._2007_06.DataManagement.PurgeSequencesInfo[] purgeInfos = new com.teamcenter.services.strong.core._2007_06.DataManagement.PurgeSequencesInfo[1];
		purgeInfos[0] = new com.teamcenter.services.strong.core._2007_06.DataManagement.PurgeSequencesInfo();
		purgeInfos[0].inputObject = rev;
		// The latest-sequence check is turned on for the purge of this revision's old sequences.
		purgeInfos[0].validateLatestFlag = true;

		ServiceData serviceData = dmService.purgeSequences(purgeInfos);
		checkPartialErrors(serviceData);
	}

	/**
	 * 删除分类对象
	 * 
	 * @param icos
	 *            分类对象
	 * @throws Exception
	 */
	public static void deleteItemRevisionToClass(ModelObject[] icos) throws Exception {

		ClassificationService classService = ClassificationService.getService(Session.getConnection());

		// Deletes all the given classification objects in one call; any partial error is thrown.
		ServiceData serviceData = classService.deleteClassificationObjects(icos);
		checkPartialErrors(serviceData);
	}

}
