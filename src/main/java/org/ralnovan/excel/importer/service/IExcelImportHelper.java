/*
 * Contract for turning an uploaded spreadsheet stream into command objects, with errors written
 * into the model.
 */
package org.ralnovan.excel.importer.service;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

@Deprecated
public interface IExcelImportHelper {

	public static final String messageModelName="errorMessage";
	
	List getCommandList(InputStream ins,Map model)throws Exception;
}
