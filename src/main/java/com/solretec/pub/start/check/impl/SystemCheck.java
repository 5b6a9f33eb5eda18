/*
 * Checks free CPU, disk and memory against thresholds. check reads each threshold from
 * startCheck/systemCheck/cpu, disk and memory, falls back to the constants, and runs the CPU, disk
 * and memory checks in that order, each adding its own message. A SigarException records a message
 * and is rethrown, so the later checks do not run. A threshold that is not an integer makes
 * parseInt throw. 1 is recorded only when all three pass.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.start.check.AbstractCheck;
import com.solretec.pub.system.info.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemMap;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarProxy;
import org.hyperic.sigar.cmd.Shell;
import org.hyperic.sigar.shell.FileCompleter;

public class SystemCheck extends AbstractCheck {
	// 各项检查的默认阀值
	// 如：CPU空闲低于80%、内存空闲低于80%、硬盘空闲空间小于500M时检测失败
	public static final int CPU = 80;
	public static final int MEMORY = 80;
	public static final int DISK = 500;
	// 占用率信息标识
	public static final String CHECK_CPU = "cpu";
	public static final String CHECK_MEMORY = "memory";
	public static final String CHECK_DISK = "disk";

	@Override
	public boolean check() throws Exception {
		boolean flag = true;
		String tmpVal = "";
		// 检查CPU
		tmpVal = CONF.getValue("startCheck/" + getElementName()
				+ "/cpu");
		tmpVal = tmpVal != null ? tmpVal : String.valueOf(CPU);
		try {
			if (!checkCPU(Integer.parseInt(tmpVal)))
				flag = false;
		} catch (SigarException e) {
			flag = false;
			addResult("获取CPU信息出现异常：" + e.toString());
			throw e;
		}

		// 检查硬盘剩余空间
		tmpVal = CONF.getValue("startCheck/" + getElementName()
				+ "/disk");
		tmpVal = tmpVal != null ? tmpVal : String.valueOf(DISK);
		try {
			if (!checkDisk(Integer.parseInt(tmpVal)))
				flag = false;
		} catch (SigarException e) {
			flag = false;
			addResult("获取机器磁盘空间出错");
			throw e;
		}

		// 检查内存
		tmpVal = CONF.getValue("startCheck/" + getElementName()
				+ "/memory");
		tmpVal = tmpVal != null ? tmpVal : String.valueOf(MEMORY);
		try {
			if (!checkMemory(Integer.parseInt(tmpVal)))
				flag = false;
		} catch (SigarException e) {
			flag = false;
			addResult("获取机器物理内存出错");
			throw e;
		}

		if (flag)
			addResult(1);
		return flag;
	}

	private boolean checkMemory(int checkValue) throws SigarException {
		Map<String, Map<String, String>> result = SystemInfo.getMemoryInfo();
		Map<String, String> memoryMap = result.get("Memory");
		String free = memoryMap.get("free");
		String total = memoryMap.get("total");

		// free and total carry an M suffix, so 2048M of 8192M gives 25.0. The next line truncates
		// to two decimals, turning 33.3333 into 33.33, and a value equal to the threshold passes.
		float value = Float.parseFloat(free.replace("M", ""))
				/ Float.parseFloat(total.replace("M", "")) * 100;
		value = (int) (value * 100) / 100.0F;

		if (value < checkValue) {
			addResult("内存检查：内存空闲内容百分比" + value + "%"
					+ "小于指定阀值" + checkValue + "%,检测失败");
			return false;
		} else {
			addResult("内存检查：内存空闲内容百分比" + value + "%"
					+ "大于指定阀值" + checkValue + "%,检测成功");
			return true;
		}

	}

	private boolean checkDisk(int checkValue) throws SigarException {
		Shell shell = new Shell();
		SigarProxy proxy = shell.getSigarProxy();
		FileSystemMap mounts = proxy.getFileSystemMap();

		File directory = new File(".");
		String currentDir = null;
		try {
			currentDir = directory.getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The canonical current directory is mapped to its mount point, and that mount's device
		// name selects the entry in the disk map.
		String name = FileCompleter.expand(currentDir);
		FileSystem fs = mounts.getMountPoint(name);

		Map<String, Map<String, String>> result = SystemInfo.getDiskInfo();
		Map<String, String> diskMap = result.get(fs.getDevName());
		String avail = diskMap.get("Avail").trim();
		// Avail comes from Sigar.formatSize, in bytes or with a K, M, G or T unit; it is turned
		// into megabytes, so 1.5G gives 1536M and 500M gives 500M.
		int unit = "KMGT".indexOf(avail.charAt(avail.length() - 1));
		// With no suffix, unit is -1 and the byte count is divided by 1024 squared; with K it is
		// divided by 1024. The result is compared in megabytes, and a value equal to the threshold
		// passes.
		float value = Float.parseFloat(unit < 0 ? avail : avail.substring(0, avail.length() - 1))
				* (float) Math.pow(1024, unit - 1);

		if (value < checkValue) {
			addResult("硬盘检查：当前挂载在" + fs.getDirName() + "下，空闲空间"
					+ value + "M" + "小于指定阀值" + checkValue + "M");
			return false;
		} else {
			addResult("硬盘检查：当前挂载在" + fs.getDirName() + "下，空闲空间"
					+ value + "M" + "大于指定阀值" + checkValue + "M,检测成功");
			return true;
		}
	}

	private boolean checkCPU(int checkValue) throws SigarException {
		int cpuCount = 0;
		Map<String, Map<String, String>> result = SystemInfo.getCpuInfo();
		Iterator<String> cpuName = result.keySet().iterator();
		float value = 0;
		// Idle Time percentages of all entries are summed and averaged, so 90% and 70% give 80.0.
		// That passes a threshold of 80 because only a lower value fails, and the average is
		// truncated to two decimals.
		while (cpuName.hasNext()) {
			String cName = cpuName.next();
			Map<String, String> cpuInfo = result.get(cName);
			String idlePerc = cpuInfo.get("Idle Time").replace("%",
					"");
			value += Float.parseFloat(idlePerc);
			cpuCount++;
		}
		value = value / cpuCount;
		value = (int) (value * 100) / 100.0F;

		if (value < checkValue) {
			addResult("CPU检查: CPU空闲百分比" + value + "%小于指定的" + checkValue
					+ "%,检测失败");
			return false;
		} else {
			addResult("CPU检查: CPU空闲百分比" + value + "%大于指定的" + checkValue
					+ "%,检测成功");
			return true;
		}
	}

	@Override
	public String getElementName() {
		// Sets the result's display name and returns the key under startCheck/ from which check
		// reads its thresholds.
		result.setName("系统环境检测");
		return "systemCheck";
	}

}
