/*
 * Runs Main on a workbook of ID, revision and class ID rows and checks which classifications it
 * reports and which rows succeed or fail.
 */
package com.zalmevik;

import static com.zalmevik.MainProcess.assertPrints;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DeleteClassificationTest {
    @Test
    public void deletesMatchingClassificationsRowByRow() throws Exception {
        // The last row's Class ID cell is present but empty.
        String output = MainProcess.run(null, "-file", MainProcess.workbook(
                "A100||ZL01", // latest released revision B: ZL0101 deleted, WX0201 kept
                null, // a missing row: the rows below it still run
                "Z999||ZL01",
                "A200|A|ZL02",
                "A200|A|ZL02",
                "A300|A|"));
        assertPrints(output,
                "对象 【A100/B;1-Bracket】 : 分类【ZL01】已分类对象 ZL0101",
                "对象 【A100/B;1-Bracket】 : 分类【ZL01】已分类对象 WX0201",
                "********** A100 : 成功 **********",
                "Z999:ID未获取到对象",
                "********** Z999 : 失败",
                "对象 【A200/A;1-Shaft】 : 分类【ZL02】已分类对象 ZL0203",
                " A200 : 分类【ZL02】未分类，跳过 ",
                "A300:ID未获取到分类ID",
                "********** A300 : 失败");
        // The repeated A200 row finds nothing left and must print the skip message, not a failure.
        assertFalse(output, output.contains("A200 : 失败"));
    }
}
