/*
 * Test helpers that write an input workbook to a temporary .xlsx, run Main in a child JVM with
 * that path after -file, and check the captured text for expected lines. A test calls workbook
 * first, passes the returned path to run, then gives run's text to assertPrints; the calls share
 * no state.
 */
package com.zalmevik;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Runs com.zalmevik.Main as its users do, in a java process on this test's classpath, since Main
 * ends in System.exit.
 */
public final class MainProcess {
    private MainProcess() {
    }

    /** An .xlsx with a header row and then the given rows, their cells separated by '|'; a null row is left out. */
    public static String workbook(String... rows) throws IOException {
        File file = File.createTempFile("rows", ".xlsx");
        file.deleteOnExit();
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = workbook.createSheet();
            // i runs one past the last given row: i = 0 writes the header, and sheet row i holds
            // rows[i - 1]. For workbook("A100", null, "Z999"), rows 0, 1 and 3 are created and row
            // 2 never exists.
            for (int i = 0; i <= rows.length; i++) {
                if (i > 0 && rows[i - 1] == null) {
                    continue;
                }
                // The -1 limit keeps empty cells. "A300|A|" gives three cells with the last one
                // empty, where the default split would drop it.
                String[] cells = (i == 0 ? "ID|Revision|Class ID" : rows[i - 1]).split("\\|", -1);
                XSSFRow row = sheet.createRow(i);
                for (int c = 0; c < cells.length; c++) {
                    row.createCell(c).setCellValue(cells[c]);
                }
            }
            workbook.write(out);
        }
        return file.getPath();
    }

    /** What Main printed, run with classpathHead, when not null, ahead of this test's classpath. */
    public static String run(String classpathHead, String... args) throws Exception {
        String classpath = System.getProperty("java.class.path");
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                classpathHead == null ? classpath : classpathHead + File.pathSeparator + classpath, "com.zalmevik.Main"));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout puts error traces in the returned text. Reading all of it
        // before waitFor keeps the child from blocking on a full pipe. The exit code is never
        // looked at.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    /**
     * Checks only that each text occurs somewhere, not its order or line.
     */
    public static void assertPrints(String output, String... lines) {
        for (String line : lines) {
            assertTrue("missing \"" + line + "\" in:\n" + output, output.contains(line));
        }
    }
}
