/*
 * Contract for reading an Excel stream into a list of objects, with problems put into the model
 * map under messageModelName.
 */
package org.ralnovan.msoffice;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IExcelImportHelper {
	
	public final static  String messageModelName = "errorMessage";
	
	public List getCommandList(InputStream ins,Map model) throws Exception;
}
