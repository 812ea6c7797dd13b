/*
 * Logs into Teamcenter, reads the first sheet of an .xlsx workbook and removes classification
 * objects from one item revision per data row. Column 0 holds the item ID, column 1 the revision
 * and column 2 a class ID prefix. A blank revision means the item's latest released revision,
 * found through the "Item ID" query; otherwise the revision comes from the "零组件版本..." query.
 * getICO picks the revision's classification objects whose class ID starts with the prefix, and
 * those are deleted after the revision's object sequences are purged. Bypass is switched on right
 * after login and off again before logout.
 */
package com.zalmevik;

import com.zalmevik.util.TcUtils;
import com.teamcenter.schemas.soa._2006_03.exceptions.ServiceException;
import com.teamcenter.services.strong.classification.ClassificationService;
import com.teamcenter.services.strong.classification._2007_01.Classification;
import com.teamcenter.services.strong.core.DataManagementService;
import com.teamcenter.services.strong.query.SavedQueryService;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.client.model.strong.ImanQuery;
import com.teamcenter.soa.client.model.strong.Item;
import com.teamcenter.soa.client.model.strong.ItemRevision;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Main {
	private static final org.apache.log4j.Logger log = Logger.getLogger(Main.class);
	final static String Hicense_update_props_ExcelMappings = "Hicense_update_props_ExcelMappings";
	final static String Hicense_update_props_PropMappings = "Hicense_update_props_PropMappings";

	// 查询语句参数
	public static final String[] ENTRIES = { "Item ID" };
	/**
	 * The order of these entry names must match the value array {itemId, item_rev_id} passed with
	 * them.
	 */
	public static final String[] REV_ENTRIES = { "Item ID", "Revision" };


	/**
	 * 打印map
	 * 
	 * @param map
	 */
	public static void printMap(Map<String, String> map) {
		if (map.isEmpty()) {
			log.warn("The map is empty.");
			return;
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// %-20s left-aligns each key in a 20-character column so the values line up in the
			// log.
			log.warn(String.format("%-20s : %s", entry.getKey(), entry.getValue()));
		}
	}

	/**
	 * 打印map
	 * 
	 * @param newToDetailMap
	 */
	public static void printNewToDetailMap(Map<String, Map<String, String>> newToDetailMap) {
		if (newToDetailMap.isEmpty()) {
			log.warn("The map is empty.");
			return;
		}
		for (Map.Entry<String, Map<String, String>> entry : newToDetailMap.entrySet()) {
			log.warn(String.format("%-20s :", entry.getKey()));
			printMap(entry.getValue());
		}
	}

	public static void main(String[] args) {
		// 文件路径
		String file = null;
		// 服务器地址
		String host = null;
		// 用户名和密码
		String username = null;
		String password = null;
		String group = null;
		// 解析命令行参数
		for (int i = 0; i < args.length; i++) {
			// Only -file is recognised. If -file is the last argument, file stays null and the
			// format check below throws.
			if (args[i].equals("-file")) {
				if (i + 1 < args.length) {
					file = args[++i];
				}
			} else {
				log.warn("Unknown argument: " + args[i]);
			}
		}
		// Host and credentials come only from the param_zh_CN bundle, and getString throws if any
		// of the four keys is missing.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("param_zh_CN");

		host = resourceBundle.getString("host");
		username = resourceBundle.getString("username");
		password = resourceBundle.getString("password");
		group = resourceBundle.getString("group");
		
		log.warn("File: " + file);

		// The file is checked before login, so a wrong path or extension never opens a session.
		if (file == null || !file.endsWith(".xlsx")) {
			throw new RuntimeException("File format not supported");
		}
		log.warn("User: " + username);
		log.warn("Password: ******");
		log.warn("Group: " + group);
		log.warn("host: " + host);

		// =================== 登录
		Connection connection = null;
		LoginSoa login = new LoginSoa();
		try {
			connection = login.loginSoa(host, username, password, group);
			// Bypass is switched on only when login returns without a ServiceException. A failed
			// login leaves connection null.
			TcUtils.byPass("true", connection);
		} catch (ServiceException e) {
			log.warn("异常:", e);
		}

		// On login failure the program exits with status 1.
		if (connection == null) {

			login.logout();
			System.exit(1);
			return;
		}

		Map<String, String> stateMap = connection.getClientSessionState();
		if (stateMap != null) {
			for (Map.Entry<String, String> entry : stateMap.entrySet()) {
				log.warn(entry.getKey() + " 值：" + entry.getValue());
			}
		}

		// Maps each column index to its header text. It is filled here but not read later in this
		// method.
		HashMap<Integer, String> titles = new HashMap<Integer, String>();

		SavedQueryService queryService = SavedQueryService.getService(connection);
		DataManagementService dmService = DataManagementService.getService(connection);
		ClassificationService classificationService = ClassificationService.getService(connection);
		ImanQuery query = TcUtils.getQuery(dmService, queryService, "Item ID");
		ImanQuery query_rev = TcUtils.getQuery(dmService, queryService, "零组件版本...");

		try {
			FileInputStream input = new FileInputStream(file);
			XSSFWorkbook workbook = new XSSFWorkbook(input);
			XSSFSheet sheet = workbook.getSheetAt(0);
			XSSFRow row1 = sheet.getRow(0);
			// getLastCellNum is one past the last header cell index, and it limits the columns
			// read from every data row. A missing header row or header cell throws, and the outer
			// catch ends the run.
			int lastCellNum = row1.getLastCellNum();
			// 第一个sheet的第一行为标题
			for (int i = 0; i < lastCellNum; i++) {
				XSSFCell cell = row1.getCell(i);
				titles.put(i, cell.getStringCellValue());
			}

			System.out.println(sheet.getPhysicalNumberOfRows());

			// Data starts at row 1, after the header. A missing row reads as a row of empty cells.
			for (int s = 1; s <= sheet.getLastRowNum(); s++) {
				// Logs s+1, the row number as Excel shows it: s=1 prints 2.
				log.warn(String.format("********** sheet  %d**********", (s + 1)));
				XSSFRow row = sheet.getRow(s);
				
				
				Item item = null;
				// 记录需要更新的字段
				String itemId = ""; // ID
				String item_rev_id = ""; // 版本
				String classId = ""; // 分类ID
				Boolean iserr = false;

		
				for (int iv = 0; iv < lastCellNum; iv++) {
					XSSFCell cell = row == null ? null : row.getCell(iv);
					if (cell == null) {
						continue;
					}
					String cellValue = "";
					switch (cell.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						// The cast truncates, so 1001.0 becomes "1001" and 12.7 becomes "12".
						long temp = (long) cell.getNumericCellValue();
						cellValue = String.valueOf(temp);
						break;
					case Cell.CELL_TYPE_STRING:
						cellValue = cell.getStringCellValue();
						break;
					case Cell.CELL_TYPE_FORMULA:
						// Formula cells give their formula text, not the computed value.
						cellValue = cell.getCellFormula();
						break;
					default:
						cellValue = "";
					}
					if (iv == 0) {
						itemId = cellValue.trim(); // 记录ID
					} else if (iv == 1) {
						item_rev_id = cellValue.trim(); // 记录版本
					} else if (iv == 2) {
						classId = cellValue.trim(); // 记录分类ID
						if (TcUtils.isEmpty(classId)) {
							log.error(itemId +":ID未获取到分类ID" );
							iserr = true;
							// This break only leaves the column loop. The blank-class check below
							// runs again, so the row's error is logged twice.
							break;
						}
					}
				}

				log.warn(String.format(" %s : %s : %s ", itemId, item_rev_id, classId));
				// = 如果版本为空，则通过ID找到最新发布版本删除分类
				if (TcUtils.isEmpty(classId)) {
					log.error(itemId +":ID未获取到分类ID" );
					iserr = true;
					
				} else if (TcUtils.isEmpty(item_rev_id)) {
					// = 通过Item ID获取对象
					try {
						ModelObject[] itemObjs = TcUtils.queryItems(dmService, queryService, query, ENTRIES,
								new String[] { itemId });
						if (itemObjs.length <= 0) {
							log.error(itemId +":ID未获取到对象" );
							iserr = true;
						} else {
							// Only the first query hit is used.
							item = (Item) itemObjs[0];

							// = 获取最新发布版本
							ItemRevision revision = TcUtils.getLatestReleasedRev(dmService, item);
							// With no released revision, nothing is deleted and the row is still
							// reported as a success.
							if (revision != null) {
								// = 获取最新版的分类对象
								ModelObject[] tagObjs = getICO(classificationService, dmService, revision, classId);

								if (tagObjs == null) {
									log.warn(String.format(" %s : 分类【%s】未分类，跳过 ", itemId, classId));
								} else {
									// = 清除对象序列
									TcUtils.purgeObjSequences(dmService, revision);
									// = 删除分类
									TcUtils.deleteItemRevisionToClass(tagObjs);

								}
							}
						}

					} catch (Exception e) {
						log.error(String.format(" %s : 删除分类【%s】失败 ", itemId, classId), e);
						iserr = true;
					}

				} else {

					try {
						// Both ID and revision must match for an object to be found.
						ModelObject[] revisionObjs = TcUtils.queryItems(dmService, queryService, query_rev,
								REV_ENTRIES, new String[] { itemId, item_rev_id });

						if (revisionObjs.length > 0) {
							ItemRevision revision = (ItemRevision) revisionObjs[0];
							// = 获取版本的分类对象
							ModelObject[] tagObjs = getICO(classificationService, dmService, revision, classId);
							if (tagObjs == null) {
								log.warn(String.format(" %s : 分类【%s】未分类，跳过 ", itemId, classId));
							} else {
								// = 清除对象序列
								TcUtils.purgeObjSequences(dmService, revision);
								// = 删除分类
								TcUtils.deleteItemRevisionToClass(tagObjs);

							}
						} else {
							log.error(String.format("通过ID ：%s ，版本号:【%s】未获取到对象 ", itemId, item_rev_id));
							iserr = true;
						}
						
					} catch (Exception e) {
						log.error(String.format(" %s : 删除分类【%s】失败 ", itemId, classId), e);
						iserr = true;
					}

				}
				if(iserr) {
					log.error(String.format("********** %s : 失败 以上是报错信息**********", itemId));
				}else {
					// Success is logged at FATAL, the highest log4j level, so it shows under any
					// threshold except OFF.
					log.fatal(String.format("********** %s : 成功 **********", itemId));
				}

			}

		} catch (Exception e) {
			// An exception here, outside the per-row handlers, stops all remaining rows, and the
			// run still ends with exit status 0.
			log.error(e);
		}

		if (connection != null) {
			// Bypass is switched off before logout so the session does not end with it still on.
			TcUtils.byPass("false", connection);
			login.logout();
		}
		System.exit(0);
	}

	/**
	 * 获取版本上分类ID以classId开头的分类对象
	 * 
	 * @param classificationService
	 * @param dmService
	 * @param revision
	 * @param classId
	 * @return 匹配的分类对象；版本无分类关系或无匹配分类时为null
	 * @throws Exception
	 */
	private static ModelObject[] getICO(ClassificationService classificationService, DataManagementService dmService,
			ItemRevision revision, String classId) throws Exception {
		// Loads IMAN_classification onto the client object so that get_IMAN_classification below
		// returns it.
		dmService.getProperties(new ModelObject[] { revision }, new String[] { "IMAN_classification" });
		ModelObject[] icoRevAry = revision.get_IMAN_classification();
		// Returns null when the relation is absent or when no class matches.
		if (icoRevAry != null) {
			ArrayList<ModelObject> toDelete = new ArrayList<ModelObject>();
			Classification.GetClassificationObjectsResponse response = classificationService
					.getClassificationObjects(icoRevAry);

			// Partial errors from the lookup are passed to TcUtils.checkPartialErrors before any
			// result is read.
			TcUtils.checkPartialErrors(response.data);
			for (int i = 0; i < icoRevAry.length; i++) {
				Classification.ClassificationObject classObj = (Classification.ClassificationObject) response.clsObjs
						.get(icoRevAry[i]);
				log.warn(String.format("对象 【%s】 : 分类【%s】已分类对象 %s ", revision.get_object_string(), classId, classObj.classId));
				// This is a prefix match: classId "A01" selects objects of class "A01" and
				// "A0102".
				if (classObj.classId.startsWith(classId)) {
					toDelete.add(classObj.clsObjTag);
				}
			}
			// Returns null rather than an empty array, and callers test for null to skip the row.
			return toDelete.isEmpty() ? null : toDelete.toArray(new ModelObject[toDelete.size()]);
		}
		return null;
	}

}
