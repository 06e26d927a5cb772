/*
 * Variant whose fieldMap keys are zero-based column indexes, such as "3" for the fourth column,
 * and whose values are property names. It never reads the header row, but data still starts after
 * it. Property names are not checked, so an unknown name is reported as a bad cell.
 */
package org.ralnovan.excel.importer.service.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Sheet;

public class SimpleExcelIndexImporter extends SimpleExcelDataImporter {

	@SuppressWarnings("unchecked")
	protected ImportFieldInfo[] initImportFieldInfo(Sheet sheet) throws InstantiationException, IllegalAccessException{

		List infoList = new ArrayList();
		Iterator it = fieldMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry) it.next();
			ImportFieldInfo ifi = new ImportFieldInfo();
			ifi.setFieldName(entry.getValue().toString());
			ifi.setColIndex(Integer.valueOf(entry.getKey().toString()));
			infoList.add(ifi);
		}
			ImportFieldInfo[] fieldInfos = new ImportFieldInfo[infoList.size()];
			infoList.toArray(fieldInfos);
			return fieldInfos;
	}
}
