/*
 * End-to-end tests of Main through MainProcess. One test feeds a workbook of item IDs and checks
 * the per-row messages of a rename run. The other checks that a wrong file type or a failed login
 * prints its error and no "sheet" text.
 */
package com.zalmevik;

import static com.zalmevik.MainProcess.assertPrints;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class MainTest {
    @Test
    public void changesItemIdsRowByRow() throws Exception {
        // After A100 has become B100, "A*" matches A200 (empty target), A300 (target A400 taken)
        // and A400, whose change must not be marked failed by A200's error. The missing row after
        // A100 must not stop the rows below it.
        String output = MainProcess.run(null, "-file", MainProcess.workbook("A100", null, "Z999", "A*"));
        assertPrints(output,
                "A100：最新ItemId【hi4_CP_LBJ_YFL_Rev_04】:B100",
                "A100：更改ID成功",
                "A100：Bom视图新名称：B100-view",
                "A100：版本表单新名称：B100/A",
                "A100：Bom视图版本新名称：B100/C-view",
                "********** A100 : 成功 **********",
                "********** Z999 : 系统未查到该ID**********",
                "A200：最新版本表单【hi4_CP_LBJ_YFL_Rev_04】属性为空",
                "A300：最新版本表单【hi4_CP_LBJ_YFL_Rev_04】对应IdA400 已经存在对象",
                "********** A300 : 失败",
                "A400：Bom视图版本新名称：B400/A-view",
                "********** A400 : 成功 **********");
        // The number of pieces minus one counts the occurrences: one occurrence splits the output
        // into two pieces.
        assertEquals("A100 is found once, under its old ID", 1, output.split("object_name:Bracket").length - 1);
    }

    @Test
    public void processesNoRowOnBadFileOrLogin() throws Exception {
        String notXlsx = MainProcess.run(null, "-file", "rows.csv");
        assertPrints(notXlsx, "File format not supported");

        // classpathHead puts this directory first on the child's classpath, so its
        // param_zh_CN.properties, with a wrong password, is found before any file of the same name
        // later on it. deleteOnExit removes files in reverse order of registration, so param goes
        // before its directory.
        File settings = Files.createTempDirectory("settings").toFile();
        settings.deleteOnExit();
        File param = new File(settings, "param_zh_CN.properties");
        param.deleteOnExit();
        Files.write(param.toPath(), "host=http://localhost:7001/tc\nusername=infodba\npassword=wrong\ngroup=dba\n"
                .getBytes(StandardCharsets.UTF_8));
        String badLogin = MainProcess.run(settings.getPath(), "-file", MainProcess.workbook("A400"));
        assertPrints(badLogin, "登录失败");

        assertFalse(notXlsx + badLogin, notXlsx.contains("sheet") || badLogin.contains("sheet"));
    }
}
