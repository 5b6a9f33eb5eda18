/*
 * Hands out Template objects that share one TemplateConfig and caches one per path, so repeated
 * requests return the same instance with its variables and cached result. The main method
 * demonstrates loading a template from class resources.
 */
package com.solretec.pub.tbox.template;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板生成引擎。
 */
public class TemplateEngine {

	private TemplateConfig config;
	private Map<String,Template> temps;
	
	public TemplateEngine(TemplateConfig config){
		this.config=config;
		temps=new HashMap<String,Template>();
	}
	
	public TemplateEngine(){
		config=TemplateConfig.getDefaultConfig();
		temps=new HashMap<String,Template>();
	}
	
	public Template getTemplate(String file){
		// The cache key is the exact path string, so two spellings of the same file give separate
		// templates.
		Template temp=temps.get(file);
		if(temp!=null) return temp;
		temp=new Template(config,file);
		temps.put(file, temp);
		return temp;
	}
	
	
	public static void main(String[] args) {
		// With "$.$", the variable "projectname" is matched in the template as "$projectname$".
		TemplateConfig tc=new TemplateConfig("$.$");
		tc.setJarFile(true);
		tc.setRelClass(TemplateEngine.class);
		TemplateEngine te=new TemplateEngine(tc);
		Template temp=te.getTemplate("com/solretec/pub/tbox/tools/demo/version.bat.template");
		temp.put("projectname", "testPorject");
		temp.put("tbox", "Catt-tbox-1.0.0.0");
		temp.put("connector", "Catt-connector-1.0.0.0");
		temp.put("versionPath","com.solretec.pub.Version");
		try {
			System.out.println(temp.getResult());
			System.out.println(temp.getOriContent());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	
	
	
}
