/*
 * Reads item IDs from the first sheet of an .xlsx file and, for each Teamcenter item found,
 * changes its item_id to the value stored in hi4_CP_LBJ_YFL_Rev_04 on the master form of its
 * latest released revision. Login goes through LoginSoa with host and credentials from the
 * param_zh_CN bundle, and TcUtils.byPass is switched on after login and off again before logout.
 * For each matched item the current ID is first copied into hi4_old_item_id. The new ID is then
 * set through TCUserService, but only when no item with that ID exists yet. After the change is
 * read back and confirmed, names containing the old ID are rewritten on the first BOM view, on
 * each revision's master form and on each revision's first structure revision.
 */
package com.zalmevik;

import com.zalmevik.util.TCUserService;
import com.zalmevik.util.TcUtils;
import com.teamcenter.services.strong.core.DataManagementService;
import com.teamcenter.services.strong.core._2008_06.DataManagement;
import com.teamcenter.services.strong.query.SavedQueryService;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.client.model.strong.ImanQuery;
import com.teamcenter.soa.client.model.strong.Item;
import com.teamcenter.soa.client.model.strong.ItemRevision;
import com.teamcenter.soa.client.model.strong.PSBOMViewRevision;
import com.teamcenter.soa.exceptions.NotLoadedException;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * @description: 作为外部程序调用的入口类
 **/
public class Main {
    /**
     * Progress and results are logged at warn, error and fatal, so the log is the only per-row
     * record of success or failure.
     */
    private static final Logger log = Logger.getLogger(Main.class);
    /**
     * Property names passed to getProperty and getProperties; hi4_old_item_id receives an item's
     * ID before that ID is replaced.
     */
    static final String object_name = "object_name";
    static final String hi4_old_item_id = "hi4_old_item_id";
    /**
     * The single criterion name of the "Item ID" saved query; each queryItems call pairs it with a
     * one-element value array.
     */
    public static final String[] ENTRIES = {"Item ID"};

    public static void main( String[] args ) {
        String filePath = null;

        String username = null;
        String password = null;
        String group = null;
        log.warn("******************************* 开始修改ID功能 *******************************");
        // 读取外部调用的参数
        for (int i = 0; i < args.length; i++) { //循环取出参数
            // Only -file is recognised. If -file is the last argument, filePath stays null and the
            // .xlsx check below rejects it. Every other argument is logged and ignored.
            if (args[i].equals("-file")) {
                if (i + 1 < args.length) {
                    filePath = args[++i];
                }
            }  else {
                log.warn("Unknown argument: " + args[i]);
            }
        }
        // 从配置文件读取
        ResourceBundle bundle = ResourceBundle.getBundle("param_zh_CN");
        // Credentials come only from the bundle. A missing key makes getString throw before any
        // login is attempted.
        String host =  bundle.getString("host");
        username =  bundle.getString("username");
        password =  bundle.getString("password");
        group =  bundle.getString("group");

        // 检查命令的参数
        log.warn("File: " + filePath);

        // The check looks only at the suffix and is case sensitive, so "ids.XLSX" is rejected. The
        // RuntimeException leaves main before a session exists.
        if (filePath == null || !filePath.endsWith(".xlsx")) { //判断是否传入文件
            throw new RuntimeException("File format not supported");
        }
        log.warn("User: " + username);
        // The password itself is never written to the log.
        log.warn("Password: ******");
        log.warn("Group: " + group);
        log.warn("host: " + host);
        Connection connection = null;
        LoginSoa loginSoa = new LoginSoa();
        try {
            // An exception from loginSoa or from byPass is only logged. If byPass throws after a
            // login succeeded, connection is already set and the run goes on.
            connection = loginSoa.loginSoa(host,username,password,group); //登录
            TcUtils.byPass("true",connection);
        } catch (Exception e) {
            log.warn("异常:",e);
        }
        // A failed login ends the process with status 1, before any row is read.
        if(null == connection) {
            loginSoa.logout();
            System.exit(1);
            return;
        }
        // Each client session state entry is logged for diagnosis; a null map is skipped.
        Map<String,String> stateMap = connection.getClientSessionState();
        if(stateMap!=null){
            for (Map.Entry<String,String> entry:stateMap.entrySet()) {
                log.warn(entry.getKey()+" 值："+entry.getValue());
            }
        }
        TCUserService tcUserService = null;
        try {
            // If the user service cannot be built, the session is closed and the process exits with
            // status 1; the throw after System.exit is never reached.
            tcUserService = new TCUserService(); //调用自定义函数
        } catch (Exception e) {
            loginSoa.logout();
            System.exit(1);
            throw new RuntimeException(e);
        }
        // 初始化服务对象
        SavedQueryService queryService = SavedQueryService.getService(connection);
        DataManagementService dmService = DataManagementService.getService(connection);
        // The saved query is looked up once. It is reused both to find each row's item and to
        // check that the new ID is not yet taken.
        ImanQuery query = TcUtils.getQuery(dmService,queryService,"Item ID");

        XSSFWorkbook workbook = null;
        try {
            // 开始执行读取功能
            FileInputStream file = new FileInputStream(filePath); // 加载Excel文件
            workbook = new XSSFWorkbook(file);
            XSSFSheet sheet = workbook.getSheetAt(0); // 打开 sheet 页
            // The printed physical row count can be lower than getLastRowNum below, because rows
            // with no data are not counted.
            System.out.println(sheet.getPhysicalNumberOfRows());
            // Row 0 is a header. Each later row gives an item ID in its first column, and the
            // logged number i + 1 is the 1-based row number seen in Excel. A missing row is skipped
            // like an empty cell.
            for (int i = 1; i <= sheet.getLastRowNum(); i++) { //循环行
                log.warn(String.format("********** sheet  %d**********",i + 1));
                XSSFRow row = sheet.getRow(i);
                // A missing row or an empty first cell produces no log line beyond the row banner.
                XSSFCell cell = row == null ? null : row.getCell(0); //读取第一列
                if (cell != null) {
                    String value = "";
                    // The cases are POI cell types: numeric, string, formula. A numeric
                    // cell is truncated to a long, so 1234.0 becomes "1234". A formula cell yields
                    // its formula text rather than its result, and any other type queries with "".
                    switch (cell.getCellType()) { //判断类型 都转成String
                        case Cell.CELL_TYPE_NUMERIC: // 表示数字和时间
                            long temp = (long) cell.getNumericCellValue();
                            value = String.valueOf(temp);
                            break;
                        case Cell.CELL_TYPE_STRING: // 表示字符串
                            value = cell.getStringCellValue();
                            break;
                        case Cell.CELL_TYPE_FORMULA: // 公式
                            value = cell.getCellFormula(); // 返回公式本身
                            break;
                        default:
                            value = "";
                    }
                    // A cell of an unhandled type still runs the query, using an empty value. When
                    // nothing matches, the value is logged at the else branch below.
                    ModelObject[] items = TcUtils.queryItems(dmService, queryService, query, ENTRIES, new String[] {value});
                    if (items.length > 0) { //判断是否查询到对象
                        for (int m = 0; m < items.length; m++) {
                            ModelObject item = items[m];
                            // The flag is declared per item, so an error on one item does not
                            // carry over to later items matched by the same row.
                            Boolean iserr = false; //是否有问题
                            // The item is refreshed before its properties are loaded, so the
                            // values read reflect the server and not a cached copy.
                            dmService.refreshObjects(new ModelObject[]{item});
                            // All four properties are loaded in one call, so the getProperty reads
                            // below do not throw NotLoadedException for them.
                            dmService.getProperties(new ModelObject[]{item}, new String[]{"item_id", "object_type", "object_name",hi4_old_item_id});

                            String targetID = "";
                            String old_item_id = "";
                            String hi4_CP_LBJ_YFL_Rev_04 = "";
                            try {
                                targetID = item.getProperty("item_id").getDisplayableValue(); //获取属性
                                String objectType = item.getProperty("object_type").getDisplayableValue();
                                String objectName = item.getProperty(object_name).getDisplayableValue();
                                old_item_id = item.getProperty(hi4_old_item_id).getDisplayableValue();
                                log.warn("object_name:" + objectName +" " + "object_type: "+ objectType+ " " + "item_id: " + targetID);
                            } catch (NotLoadedException e) {
                                log.error(targetID +"加载属性失败",e);
                                iserr = true;
                                // A property that fails to load skips this item with no success or
                                // failure banner; the next matched item is still processed.
                                continue;
                            }
                            try {
                                // The old ID is written before the new ID is known to be valid or
                                // free. It therefore stays written even when a later step stops
                                // the change.
                                TcUtils.setProperty(item, hi4_old_item_id, new String[]{targetID});
                            } catch (Exception e) {
                                log.error(targetID +"：覆盖hi4_old_item_id属性失败",e);
                                iserr = true;
                            }
                            try {
                                // The cast to Item and the [0] on the form list are inside this
                                // try. A wrong type or an empty form list is logged, and the item
                                // is skipped like a failed property load.
                                ItemRevision rev = TcUtils.getLatestReleasedRev(dmService, (Item) item);
                                dmService.getProperties(new ModelObject[]{rev}, new String[] {"IMAN_master_form_rev"});
                                ModelObject revForm = rev.get_IMAN_master_form_rev()[0]; //版本表单
                                dmService.getProperties(new ModelObject[]{revForm}, new String[] {"hi4_CP_LBJ_YFL_Rev_04"});
                                hi4_CP_LBJ_YFL_Rev_04 = revForm.getProperty("hi4_CP_LBJ_YFL_Rev_04").getDisplayableValue();
                            } catch (Exception e) {
                                log.error(targetID +"加载属性失败",e);
                                iserr = true;
                                continue;
                            }
                            // An empty target ID logs an error, but the final banner is printed
                            // only in the branch that attempts the change, so this item gets none.
                            if (TcUtils.isEmpty(hi4_CP_LBJ_YFL_Rev_04)) { //判断是否为空
                                log.error(targetID +"：最新版本表单【hi4_CP_LBJ_YFL_Rev_04】属性为空");
                                iserr = true;
                            } else {
                                // Any hit for the target ID means it is already in use, so the
                                // item keeps its ID. The failure banner is then printed directly.
                                ModelObject[] tempItem = TcUtils.queryItems(dmService, queryService, query, ENTRIES, new String[] {hi4_CP_LBJ_YFL_Rev_04});
                                if (tempItem.length > 0) {
                                    log.error(targetID +"：最新版本表单【hi4_CP_LBJ_YFL_Rev_04】对应Id"+hi4_CP_LBJ_YFL_Rev_04+" 已经存在对象");
                                    log.error(String.format("********** %s : 失败 以上是报错信息**********\n", targetID));
                                } else {
                                    log.warn(targetID +"：最新ItemId【hi4_CP_LBJ_YFL_Rev_04】:"+ hi4_CP_LBJ_YFL_Rev_04);
                                    String uid = item.getUid();
                                    try { //通过自定义函数修改item_id
                                        // The call passes the item UID in an array, the property
                                        // name and the new value. Whether it worked is decided
                                        // only by the read-back below.
                                        tcUserService.call("connor_set_prop_value", new Object[]{new String[]{uid}, "item_id", hi4_CP_LBJ_YFL_Rev_04});
                                    } catch (Exception e) {
                                        // 结果在下面重新读取item_id时检查
                                    }
                                    // The item is fetched again by UID so the item_id read next
                                    // comes from the server. If the lookup returns null, NewItemId
                                    // stays null, and both "更改ID失败" and "UID获取对象失败" are logged.
                                    item = TcUtils.queryItemByUid(uid);
                                    String NewItemId = null;
                                    if (item != null) {
                                        dmService.getProperties(new ModelObject[]{item}, new String[] {"item_id"});
                                        NewItemId = item.getPropertyDisplayableValue("item_id");
                                    }
                                    // The change counts as done only when the item_id read back
                                    // equals the target exactly.
                                    if (!hi4_CP_LBJ_YFL_Rev_04.equals(NewItemId)){
                                        log.error(targetID +"：更改ID失败");
                                        iserr = true;
                                    }else log.warn(targetID +"：更改ID成功");
                                    if (item == null) {
                                        log.error(targetID + "UID获取对象失败");
                                        iserr = true;
                                    }
                                    else if (hi4_CP_LBJ_YFL_Rev_04.equals(NewItemId)) {
                                        // These renames run only when the item now has the new ID.
                                        // Each rename replaces every occurrence of the old ID in a
                                        // name, so with old ID A100 and new ID B200, "A100-view"
                                        // becomes "B200-view".
                                        dmService.getProperties(new ModelObject[]{item}, new String[] {"revision_list", "bom_view_tags"});
                                        // 获取item下的BOM视图列表
                                        try {
                                            // Only the first BOM view is examined. It is renamed
                                            // only when its name contains the old ID.
                                            ModelObject[] bomViewTags = ((Item) item).get_bom_view_tags();
                                            log.warn(String.format("%s：bom_view_tags 数量：%d", targetID,bomViewTags == null ? 0 : bomViewTags.length)); //三目运算
                                            if( bomViewTags != null && bomViewTags.length > 0) {
                                                // object_name must be loaded before
                                                // getPropertyDisplayableValue can read it.
                                                dmService.getProperties(new ModelObject[]{bomViewTags[0]}, new String[] {"object_name"}); //获取bomView
                                                String bomViewTagName = bomViewTags[0].getPropertyDisplayableValue("object_name");//获取名字
                                                if (bomViewTagName.contains(targetID)){
                                                    log.warn(targetID + "：Bom视图名称：" + bomViewTagName);
                                                    String newName = bomViewTagName.replace(targetID, hi4_CP_LBJ_YFL_Rev_04); //修改名字
                                                    log.warn(targetID + "：Bom视图新名称：" + newName);
                                                    TcUtils.setProperty(bomViewTags[0], "object_name", new String[]{newName});
                                                }
                                            }
                                        } catch (Exception e) {
                                            log.error(targetID +"：修改Bom视图名称出错",e);
                                            iserr = true;
                                        }
                                        try {
                                            // 获取item下的所有版本（revision）
                                            ModelObject[] revs = ((Item) item).get_revision_list();
                                            log.warn(String.format("%s：revs 数量：%d", targetID,revs == null ? 0 : revs.length));
                                            // A failure on one revision, such as an empty master
                                            // form list, jumps to the catch outside the loop.
                                            // Later revisions then keep their old names while
                                            // earlier ones are already renamed.
                                            for (int j = 0; j < revs.length; j++) {
                                                ItemRevision Rev = (ItemRevision) revs[j];
                                                dmService.getProperties(new ModelObject[]{revs[j]}, new String[] {"IMAN_master_form_rev","structure_revisions"});
                                                // Only the first master form of each revision is
                                                // renamed.
                                                ModelObject Form = Rev.get_IMAN_master_form_rev()[0]; //版本表单
                                                PSBOMViewRevision[] structureRevisions = Rev.get_structure_revisions();// 版本对应的Bom
                                                dmService.getProperties(new ModelObject[]{Form}, new String[] {"object_name"});
                                                String FormName = Form.getPropertyDisplayableValue("object_name");
                                                if (FormName.contains(targetID)) {
                                                    log.warn(targetID + "：版本表单名称：" + FormName);
                                                    String newName = FormName.replace(targetID, hi4_CP_LBJ_YFL_Rev_04); //修改名字
                                                    log.warn(targetID + "：版本表单新名称：" + newName);
                                                    TcUtils.setProperty(Form, "object_name", new String[]{newName});
                                                }
                                                if (structureRevisions != null && structureRevisions.length > 0){ // 判断是否有对象
                                                    // 加载名称属性
                                                    dmService.getProperties(structureRevisions, new String[] {"object_name"});
                                                    // The name of the first structure revision is loaded
                                                    // before it is read; only that first entry is
                                                    // renamed.
                                                    dmService.getProperties(new ModelObject[]{Form,structureRevisions[0]}, new String[] {"object_name"});
                                                    String viewName = structureRevisions[0].getPropertyDisplayableValue("object_name");
                                                    if (viewName.contains(targetID)){
                                                        log.warn(targetID + "：Bom视图版本名称：" + viewName);
                                                        String newName = viewName.replace(targetID, hi4_CP_LBJ_YFL_Rev_04);
                                                        log.warn(targetID + "：Bom视图版本新名称：" + newName);
                                                        TcUtils.setProperty(structureRevisions[0], "object_name", new String[]{newName});
                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            log.error(targetID +"：修改 Bom视图版本名称||版本表单名称属性出错",e);
                                            iserr = true;
                                        }

                                    }
                                    // Any error flagged after the ID check, including failed
                                    // renames, turns the banner into failure even though the ID
                                    // itself may already be changed.
                                    if (iserr){
                                        log.error(String.format("********** %s : 失败 以上是报错信息**********\n", targetID));
                                    }
                                    else{
                                        // The success banner uses fatal level, so it still appears
                                        // when the log threshold would hide warn and error lines.
                                        log.fatal(String.format("********** %s : 成功 **********\n", targetID));
                                    }
                                }
                            }
                        }
                    } else {
                        log.error(String.format("********** %s : 系统未查到该ID**********\n",value));
                    }
                }
            }

        } catch (Exception e){
            log.error("错误",e);
        }
        // connection cannot be null here, since a failed login exits earlier. byPass is switched
        // off before the session is closed.
        if (connection != null){
            TcUtils.byPass("false",connection);
            loginSoa.logout();
        }
        // The exit status is 0 however many rows failed; per-row outcomes are only in the log.
        System.exit(0);
    }

    // 自定义修改方式 这里先不用
    public static void changeComponentProperties(DataManagementService dmService, ModelObject object) {
        DataManagement.ItemElementProperties itemElementProperties = new DataManagement.ItemElementProperties();
        itemElementProperties.itemElement = object;
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("item_id", "HX00000001");
        itemElementProperties.itemElemAttributes = attributes;

        dmService.createOrUpdateItemElements(new DataManagement.ItemElementProperties[]{itemElementProperties});

    }
}
