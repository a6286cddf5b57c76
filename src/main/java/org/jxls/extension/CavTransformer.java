/*
 * Extends the JXLS Transformer with access to named ranges, named-cell processing and printing of
 * sheet data.
 */
package org.jxls.extension;

import java.util.List;

import org.jxls.transform.Transformer;

public interface CavTransformer extends Transformer {

    /**
     * 获取命名单元格/区域对象
     */
    <Name> List<Name> getNamedRanges();

    /**
     * 处理所有命名的单元格对象
     */
    void processNamedCells();

    void printSheetData();
}
