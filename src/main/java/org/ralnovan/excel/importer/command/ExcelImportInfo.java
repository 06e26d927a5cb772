/*
 * Binds the spreadsheet uploaded through an import form as a multipart file. It also keeps the
 * token and current user inherited from the base command.
 */
package org.ralnovan.excel.importer.command;

import org.springframework.web.multipart.MultipartFile;
import org.ralnovan.web.mvc.RalnovanCommand;

/**
 * Excel导入表单的命令对象.
 */
public class ExcelImportInfo extends RalnovanCommand {

	private static final long serialVersionUID = -1860913795612479270L;

	//上传的Excel文件
	private MultipartFile uploadFile;

	public MultipartFile getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(MultipartFile uploadFile) {
		this.uploadFile = uploadFile;
	}
}
