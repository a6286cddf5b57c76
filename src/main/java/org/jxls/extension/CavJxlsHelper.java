/*
 * Fills a JXLS template with context data and then processes named cells and ranges.
 * processTemplate creates the transformer and hands it to processTemplateWithNamedCells. That
 * method applies each area at its own start cell, optionally processes formulas, then prints sheet
 * data, processes named cells and writes the output.
 */
package org.jxls.extension;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.jxls.area.Area;
import org.jxls.common.CellRef;
import org.jxls.common.Context;
import org.jxls.formula.FastFormulaProcessor;
import org.jxls.formula.StandardFormulaProcessor;
import org.jxls.util.JxlsHelper;
import org.jxls.util.TransformerFactory;

/**
 * 自定义JXlsHelper 添加对命名单元格和区域的处理
 */
public class CavJxlsHelper extends JxlsHelper {
    static {
        System.setProperty(TransformerFactory.TRANSFORMER_SYSTEM_PROPERTY, CavPoiTransformer.class.getName());
    }

    /**
     * Static creational method for {@link CavJxlsHelper}
     *
     * @return new instance of {@link CavJxlsHelper}
     */
    public static CavJxlsHelper getInstance() {
        return new CavJxlsHelper();
    }

    @Override
    public CavJxlsHelper processTemplate(InputStream is, OutputStream os, Context context) throws IOException {
        // The static block makes createTransformer return a CavPoiTransformer.
        CavTransformer transformer = (CavTransformer) createTransformer(is, os);
        processTemplateWithNamedCells(context, transformer);
        return this;
    }

    /**
     * 处理完成后会调用 processNamedCells 处理命名单元格对象
     */
    public void processTemplateWithNamedCells(Context context, CavTransformer transformer) throws IOException {
        getAreaBuilder().setTransformer(transformer);
        List<Area> xlsAreaList = getAreaBuilder().build();
        for (Area xlsArea : xlsAreaList) {
            xlsArea.applyAt(new CellRef(xlsArea.getStartCellRef().getCellName()), context);
            if (isProcessFormulas()) {
                setFormulaProcessor(xlsArea);
                xlsArea.processFormulas();
            }
        }
        transformer.printSheetData();
        // Runs after every area and formula pass and before write, so named cells see the finished
        // sheet and their changes reach the output.
        transformer.processNamedCells();
        transformer.write();
    }

    private void setFormulaProcessor(Area xlsArea) {
        xlsArea.setFormulaProcessor(getFormulaProcessor() != null ? getFormulaProcessor()
                : isUseFastFormulaProcessor() ? new FastFormulaProcessor() : new StandardFormulaProcessor());
    }
}
