/*
 * Gathers host information (per-CPU usage, memory and swap, file-system usage, JVM properties)
 * through the Sigar native library and returns it as string maps keyed by readable labels. The
 * static initializer runs initSigar when the class loads, which unpacks the native libraries
 * bundled under sigar/ in the jar to ./lib/sigar/ and appends that directory to java.library.path.
 * Each query method builds a fresh Shell to obtain Sigar, and reports failures by logging and
 * returning either null or the map collected so far.
 */
package com.solretec.pub.system.info;

import com.solretec.util.io.JarLoaderUtils;
import com.solretec.util.lang.StringUtils;
import com.solretec.util.regex.ValidateUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.NfsFileSystem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarLoader;
import org.hyperic.sigar.SigarProxy;
import org.hyperic.sigar.Swap;
import org.hyperic.sigar.cmd.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 使用sigar完成一些系统相关的信息获取。<br>
 * 所依赖的资源文件可参见resources目录下的sigar
 */
public class SystemInfo {
	private static Logger logger = LoggerFactory.getLogger(SystemInfo.class);
	/**
	 * Becomes true as soon as the first initSigar call begins; every later call returns at once.
	 */
	private static boolean state = false;
	private static final String[] FILE_NAMES = new String[]{".sigar_shellrc", "libsigar-amd64-linux.so" , "libsigar-x86-linux.so", "sigar-amd64-winnt.dll", "sigar-x86-winnt.dll", "sigar-x86-winnt.lib"};
	
	static {
		initSigar();
	}
	
	public static void initSigar(){
		initSigar( null );
	}
	
	public static void initSigar( String classPath ){
		// The flag is claimed under the class lock before any work, so concurrent callers do not
		// copy the files twice; because it is set before the copy, a failed copy is not retried by
		// later calls.
		synchronized (SystemInfo.class) {
			if( state )
				return;
			state = true;
		}
		
		// With no directory given, the bundled native files are copied out of the jar and
		// ./lib/sigar/ is used; an IOException on any file ends the call without touching
		// java.library.path.
		if( StringUtils.isEmpty(classPath)){
			try {
				for (String name : FILE_NAMES) {
					JarLoaderUtils.copyJarFile("sigar/" + name, "./lib/sigar/" + name);
				}
			} catch (IOException e) {
				logger.error("init sigar: copyJarFile error", e);
				return;
			}
			classPath = "./lib/sigar/";
		}
		
		logger.info("java.library.path add: {}", classPath );
		String path = System.getProperty("java.library.path");
		// Windows separates library path entries with ';', other systems with ':'.
		if( ValidateUtils.isWin() )
			path += ";" + classPath;
		else 
			path += ":" + classPath;
		System.setProperty("java.library.path",path );
		logger.info("java.library.path: {}", path);
	}
	
	/**
	 * 获取cpu相关的信息
	 */
	public static Map<String,Map<String,String>> getCpuInfo(){
		Map<String,Map<String,String>> result = new HashMap<String,Map<String,String>>();
		Shell shell = new Shell();
		Sigar sigar = shell.getSigar();
		CpuPerc cpus[] = null;
		try {
			cpus = sigar.getCpuPercList();
		} catch (SigarException e) {
			logger.error("获取cpu信息出现异常："+e.toString());
			return null;
		}
		// Each CPU gets its own map under "cpu" plus its index (cpu0, cpu1, ...), with values
		// turned into percentage strings by CpuPerc.format.
		for (int i = 0; i < cpus.length; i++) {
			HashMap<String,String> cpuInfo = new HashMap<String,String>();
			cpuInfo.put("User Time", CpuPerc.format(cpus[i].getUser()));
			cpuInfo.put("Sys Time", CpuPerc.format(cpus[i].getSys()));
			cpuInfo.put("Idle Time", CpuPerc.format(cpus[i].getIdle()));
			cpuInfo.put("Wait Time", CpuPerc.format(cpus[i].getWait()));
			cpuInfo.put("Nice Time", CpuPerc.format(cpus[i].getNice()));
			cpuInfo.put("Combined", CpuPerc.format(cpus[i].getCombined()));
			cpuInfo.put("Irq Time", CpuPerc.format(cpus[i].getIrq()));
			// SoftIrq and Stolen times are added only on Linux.
			if( SigarLoader.IS_LINUX ){
				cpuInfo.put("SoftIrq Time", CpuPerc.format(cpus[i].getSoftIrq()));
				cpuInfo.put("Stolen Time", CpuPerc.format(cpus[i].getStolen()));
			}
			result.put("cpu"+i, cpuInfo);
		}
		return result;
	}
	
	/**
	 * 获取内存相关的信息
	 */
	public static Map<String,Map<String,String>> getMemoryInfo(){
		Map<String,Map<String,String>> result = new HashMap<String,Map<String,String>>();
		Shell shell = new Shell();
		Sigar sigar = shell.getSigar();
		Mem mem = null;
		Swap swap = null;
		try {
			mem = sigar.getMem();
			swap = sigar.getSwap();
		} catch (SigarException e) {
			logger.error("获取内存信息出现异常："+e.toString());
			return null;
		}
		HashMap<String,String> memoryInfo = new HashMap<String, String>();
		// Byte counts are divided by 1048576 with integer division, so they are whole mebibytes
		// rounded down, e.g. 2147483648 bytes gives "2048M".
		memoryInfo.put("total", mem.getTotal() / 1048576L + "M");
		memoryInfo.put("used", mem.getUsed() / 1048576L +  "M");
		memoryInfo.put("free", mem.getFree() / 1048576L +  "M");
		result.put("Memory", memoryInfo);
		HashMap<String,String> swapInfo = new HashMap<String, String>();
		swapInfo.put("total", swap.getTotal() / 1048576L +  "M");
		swapInfo.put("used", swap.getUsed() / 1048576L +  "M");
		swapInfo.put("free", swap.getFree() / 1048576L +  "M");
		result.put("Swap", swapInfo);
		HashMap<String,String> ramInfo = new HashMap<String, String>();
		// getRam is appended with "M" without the division applied to the other values.
		ramInfo.put("total", mem.getRam() + "M");
		result.put("RAM", ramInfo);
		return result;
	}
	
	/**
	 * 获取硬盘相关信息
	 */
	public static Map<String,Map<String,String>> getDiskInfo(){
		Map<String,Map<String,String>> result = new HashMap<String,Map<String,String>>();
		Shell shell = new Shell();
		Sigar sigar = shell.getSigar();
		SigarProxy proxy = shell.getSigarProxy();
		FileSystem[] fslist = null;
		try {
			fslist = proxy.getFileSystemList();
			for (int i = 0; i < fslist.length; i++) {
				HashMap<String,String> diskInfo = new HashMap<String, String>();
				FileSystem fs = fslist[i];
				FileSystemUsage usage;
				// An NFS file system that does not answer ping is logged and skipped, as is any
				// file system whose usage lookup throws.
				if( fs instanceof NfsFileSystem){
					boolean flag = ((NfsFileSystem)fs).ping();
					if( !flag ){
						logger.error("无法获取NFS文件系统信息");
						continue;
					}
				}
				try{
					usage = sigar.getFileSystemUsage(fs.getDirName());
				}catch(SigarException e){
					logger.warn("获取文件系统"+fs.getDevName()+"失败");
					continue;
				}
				// Usage counts are multiplied by 1024 before Sigar.formatSize, so they are treated
				// as kilobytes; Used is computed as total minus free.
				diskInfo.put("Size", Sigar.formatSize(usage.getTotal() * 1024));
				diskInfo.put("Used", Sigar.formatSize(
						(usage.getTotal() - usage.getFree()) * 1024));
				diskInfo.put("Avail", Sigar.formatSize(usage.getAvail() * 1024));
				// getUsePercent is a fraction; scaling by 100 and truncating turns 0.456 into 45,
				// shown as "45%", while 0 is shown as "-".
				long pct = (long) (usage.getUsePercent() * 100);
				String usePct;
				if (pct == 0) {
					usePct = "-";
				} else {
					usePct = pct + "%";
				}
				diskInfo.put("Use%", usePct);
				diskInfo.put("Mounted on", fs.getDirName());
				diskInfo.put("Type", fs.getSysTypeName() + "/" + fs.getTypeName());
				// Entries are keyed by device name, so two file systems on the same device leave
				// only the last one.
				result.put(fs.getDevName(), diskInfo);
			}
		} catch (SigarException e) {
			// A SigarException from the outer block is logged and whatever was collected so far is
			// returned rather than null.
			e.printStackTrace();
			logger.error("获取硬盘信息出现异常："+e.toString());
		}
		
		return result;
	}

	public static Map<String,String>  getJDKInfo() {
		// Values come straight from System.getProperty, so any property the JVM does not define is
		// stored as null.
		HashMap<String,String> result = new HashMap<>();
		result.put("JAVA运行时环境版本" , System.getProperty("java.version"));
		result.put("Java运行时环境供应商" , System.getProperty("java.vendor"));
		result.put("Java运行时环境供应商URL", System.getProperty("java.vendor.url"));
		result.put("Java运行时环境供应商URL", System.getProperty("java.vendor.url"));
		result.put("Java扩展目录的路径 ", System.getProperty("java.ext.dirs"));
		result.put("Java要使用的 JIT 编译器的名称", System.getProperty("java.compiler"));
		result.put("Java默认的临时文件路径", System.getProperty("java.io.tmpdir"));
		result.put("Java加载库搜索路径列表", System.getProperty("java.library.path"));
		result.put("Java类路径", System.getProperty("java.class.path"));
		result.put("Java类格式版本号", System.getProperty("java.class.version"));
		result.put("Java运行时环境规范名称", System.getProperty("java.specification.name"));
		result.put("Java运行时环境规范供应商", System.getProperty("java.specification.vendor"));
		result.put("Java运行时环境规范版本", System.getProperty("java.specification.version"));
		result.put("Java虚拟机实现名称", System.getProperty("java.vm.name"));
		result.put("Java虚拟机实现供应商", System.getProperty("java.vm.vendor"));
		result.put("Java虚拟机实现版本", System.getProperty("java.vm.version"));
		result.put("Java虚拟机规范名称", System.getProperty("java.vm.specification.name"));
		result.put("Java虚拟机规范供应商", System.getProperty("java.vm.specification.vendor"));
		result.put("Java虚拟机规范版本", System.getProperty("java.vm.specification.version"));
		result.put("Java安装目录", System.getProperty("java.home"));
		return result;
	}

	public static void main(String[] args) {
		// Prints the file-system path of the sigar resource directory as resolved by the class
		// loader.
		String classPath = SystemInfo.class.getClassLoader().getResource( "./sigar" ).getPath();
		System.out.println(classPath);
	}
}
