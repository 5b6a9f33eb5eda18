package com.solretec.pub.connector.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launch description for a project. The constructor gives empty library and class collections plus
 * JVM heap defaults, so a new bean is usable without calling any setters.
 */
public class ProjectBean {
	private String title;
	private String projectName;
	private Map<String,String> libraries;
	private List<String> relyClasses;
	private String xms;
	private String xmx;
	private String errFileName;
	private String infoFileName;
	private String mainclass;
	/**
	 * Counter used to name auto-added library keys lib1, lib2 and so on. It only ever increases.
	 */
	private int libCnt = 0;
	public ProjectBean(){
		libraries = new HashMap<String,String>();
		relyClasses = new ArrayList<String>();
		xms = "128m";
		xmx = "512m";
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public Map<String,String> getLibraries() {
		return libraries;
	}
	public void setLibraries(Map<String,String> libraries) {
		this.libraries = libraries;
	}
	public List<String> getRelyClasses() {
		return relyClasses;
	}
	public void setRelyClasses(List<String> relyClasses) {
		this.relyClasses = relyClasses;
	}
	public String getXms() {
		return xms;
	}
	public void setXms(String xms) {
		this.xms = xms;
	}
	public String getXmx() {
		return xmx;
	}
	public void setXmx(String xmx) {
		this.xmx = xmx;
	}
	public String getErrFileName() {
		return errFileName;
	}
	public void setErrFileName(String errFileName) {
		this.errFileName = errFileName;
	}
	public String getInfoFileName() {
		return infoFileName;
	}
	public void setInfoFileName(String infoFileName) {
		this.infoFileName = infoFileName;
	}
	public String getMainclass() {
		return mainclass;
	}
	public void setMainclass(String mainclass) {
		this.mainclass = mainclass;
	}
	public void addLibrary(String name, String value) {
		this.libraries.put(name, value);
	}
	public void addRelyClass(String classPath) {
		this.relyClasses.add(classPath);
	}
	/**
	 * A path containing ':' is treated as absolute. If no existing library value is a prefix of
	 * it, its parent directory is registered under a new key. For example, "C:\a\b.jar" (or
	 * "C:/a/b.jar") adds "lib1" -> "C:\a" ("C:/a"). Any other path maps "lib" to "lib". Returns
	 * true only when a registered prefix matched.
	 */
	public boolean checkLib(String path) {
		boolean contain = false;
		// A null path throws NullPointerException here.
		if(path.contains(":")){
			for(String lib : libraries.keySet()){
				if(path.startsWith(libraries.get(lib))){
					contain = true;
					break;
				}
			}
			if(!contain){
				libCnt++;
				libraries.put("lib"+libCnt, path.substring(0,Math.max(path.lastIndexOf("\\"), path.lastIndexOf("/"))));
			}
			return contain;
		}else{
			libraries.put("lib", "lib");
		}
		return contain;
	}
}
