/*
 * The PoiTransformer of CavJxlsHelper, with the members of CavTransformer.
 */
package org.jxls.extension;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IntSummaryStatistics;
import java.util.List;

import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.jxls.common.CellRef;
import org.jxls.transform.poi.PoiTransformer;

public class CavPoiTransformer extends PoiTransformer implements CavTransformer {

    /**
     * The false flag is passed unchanged to the PoiTransformer constructor, and the workbook is
     * used as given.
     */
    public CavPoiTransformer(Workbook workbook) {
        super(workbook, false);
    }

    public static CavPoiTransformer createTransformer(InputStream is, OutputStream os) {
        // A plain PoiTransformer parses the input stream only to obtain its workbook, which this
        // subclass then wraps, so the stream is consumed before setInputStream stores it.
        CavPoiTransformer transformer = new CavPoiTransformer(PoiTransformer.createTransformer(is).getWorkbook());
        transformer.setOutputStream(os);
        transformer.setInputStream(is);
        return transformer;
    }

    @Override
    public <T> List<T> getNamedRanges() {
        // The cast is unchecked: the list holds POI Name objects whatever T the caller picks, so
        // treating the elements as any other type fails only when they are used.
        return (List<T>) getWorkbook().getAllNames();
    }

    @Override
    public void processNamedCells() {
        // Each defined name is rewritten to span every cell its template cells were expanded into.
        for (Name name : getWorkbook().getAllNames()) {
            try {
                // Formulas that are not plain references, such as a constant, make AreaReference
                // throw, and that name is skipped unchanged.
                AreaReference area = new AreaReference(name.getRefersToFormula(), getWorkbook().getSpreadsheetVersion());
                List<CellRef> targets = new ArrayList<>();
                for (CellReference cell : area.getAllReferencedCells()) {
                    // One template cell can map to several output cells: A2 under jx:each over
                    // three items yields A2, A3 and A4.
                    targets.addAll(getTargetCellRef(new CellRef(cell.formatAsString())));
                }
                // When no target is found, for example for an empty collection, the name keeps its
                // template formula.
                if (!targets.isEmpty()) {
                    // The new range is the bounding box of all targets; for A2, A3 and A4 the rows
                    // are 1 to 3 zero-based and the column is 0, giving $A$2:$A$4.
                    IntSummaryStatistics rows = targets.stream().mapToInt(CellRef::getRow).summaryStatistics();
                    IntSummaryStatistics cols = targets.stream().mapToInt(CellRef::getCol).summaryStatistics();
                    // The sheet comes from the first target only, and true makes the references
                    // absolute.
                    name.setRefersToFormula(new CellRangeAddress(rows.getMin(), rows.getMax(), cols.getMin(), cols.getMax())
                            .formatAsString(targets.get(0).getSheetName(), true));
                }
            } catch (IllegalArgumentException e) {
                // not a cell or area reference
            }
        }
    }

    @Override
    public void printSheetData() {
        // Iteration visits only existing rows and cells, printing each one as sheet!address value
        // on its own line.
        getWorkbook().forEach(sheet -> sheet.forEach(row -> row.forEach(cell -> System.out.println(
                sheet.getSheetName() + "!" + cell.getAddress() + " " + cell))));
    }
}
