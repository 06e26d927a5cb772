/*
 * Configures the Velocity engine to load templates from the file-system paths behind the
 * configured resource locations, and always adds the framework macro library. The setters record
 * the loader and path so that postProcessVelocityEngine can use them.
 */
package org.ralnovan.web.view.velocity;

import java.io.File;
import java.io.IOException;

import org.apache.velocity.app.VelocityEngine;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.web.servlet.view.velocity.VelocityConfigurer;

public class RalnovanVelocityConfigurer extends VelocityConfigurer {
       
	private static final String RALNOVAN_MACRO_LIBRARY = "org/ralnovan/web/view/velocity/ralnovan.vm";

	private ResourceLoader resourceLoader=null;
	
	private String resourceLoaderPath=null;

	@Override
	public void setResourceLoaderPath(String resourceLoaderPath) {
		this.resourceLoaderPath=resourceLoaderPath;
		super.setResourceLoaderPath(resourceLoaderPath);
	}

	@Override
	public void setResourceLoader(ResourceLoader resourceLoader) {
		this.resourceLoader=resourceLoader;
		super.setResourceLoader(resourceLoader);
	}

	@Override
	protected void postProcessVelocityEngine(VelocityEngine velocityEngine) {
		if(resourceLoader!=null&&resourceLoaderPath!=null){
			// Locations are not trimmed, so a space after a comma stays part of the next location.
			String[] paths= resourceLoaderPath.split(",");
			StringBuffer filePaths=new StringBuffer();
			try{
				for(int i=0;i<paths.length;i++){
					if(filePaths.length()>0)
						filePaths.append(", ");
					Resource path = resourceLoader.getResource(paths[i]);
					// Throws IOException when a location cannot be resolved to a file, for example
					// one inside a jar, and the file loader properties below are then not set.
					File file=path.getFile();
					// For example, "/WEB-INF/vm,/WEB-INF/macros" yields two absolute paths joined
					// as "first, second".
					filePaths.append(file.getAbsolutePath());
					
				}
				velocityEngine.setProperty("resource.loader", "file");
				velocityEngine.setProperty("file.resource.loader.path",filePaths.toString());
				velocityEngine.setProperty("file.resource.loader.cache", "true");
			}catch(IOException ex){
				ex.printStackTrace();
			}
		}
		super.postProcessVelocityEngine(velocityEngine);
		// Added after the superclass step, so the macro library is registered whether or not the
		// file loader was set.
		velocityEngine.addProperty(VelocityEngine.VM_LIBRARY, RALNOVAN_MACRO_LIBRARY);			
	}

}
