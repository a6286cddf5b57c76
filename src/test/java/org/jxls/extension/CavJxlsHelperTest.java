/*
 * template.xlsx: jx:each on A2:B2, SUM(B2) in B3, names on A2, B3 and the constant 0.2.
 */
package org.jxls.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;
import org.jxls.common.Context;

public class CavJxlsHelperTest {
    @Test
    public void processTemplateMovesNamesAndPrintsSheetData() throws Exception {
        Context context = new Context();
        context.putVar("items", Arrays.asList("apple", "pear", "plum"));
        // One buffer receives the generated workbook and the other collects whatever is written to
        // standard output.
        ByteArrayOutputStream output = new ByteArrayOutputStream(), printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Standard output is redirected so that the sheet dump printed during processing can be
        // checked afterwards.
        System.setOut(new PrintStream(printed));
        CavJxlsHelper.getInstance().processTemplate(getClass().getResourceAsStream("/template.xlsx"), output, context);
        System.setOut(out);
        // Three items fill rows 2 to 4, so the template's total row 3 moves to row 5 and its SUM
        // widens to B2:B4.
        assertTrue(printed.toString().contains("Sheet1!A4 plum\nSheet1!B4 4.0\nSheet1!A5 Total\nSheet1!B5 SUM(B2:B4)\n"));
        // The name fruit, defined on A2 in the template, must now cover all three generated item
        // cells.
        assertEquals("Sheet1!$A$2:$A$4",
                WorkbookFactory.create(new ByteArrayInputStream(output.toByteArray())).getName("fruit").getRefersToFormula());
    }
}
