/*
 * Keeps one shared, in-memory picture of the user-installed apps, marks which of them may be
 * monitored, and derives rough CPU and traffic shares for the monitored set. init runs four steps
 * in order, and each step reads what the step before it filled. It copies the bundled whitelist
 * into private storage, reads it into whitelistPackages, scans installed apps to fill appInfoMap
 * and the package lists, and then computes the percentages from running processes. The whitelist
 * is an XML file of white elements carrying an app attribute, edited in place by addToWhitelist
 * and removeFromWhitelist. Besides getInstance, only reInit and getInstalledPackages lock on the
 * class; the lists themselves are shared mutable state.
 */
package com.dravavel.apphypnotist.common.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.util.Log;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppDataManager {

	/**
	 * Per-package record built by loadInstalledApps; reportable is set only for apps that pass the
	 * stopped, input and keyboard checks.
	 */
	public class AppInfo {
		Drawable icon = null;
		public String label = "";
		public String packageName = "";
		public boolean reportable = false;
		int pendingCount = 0;

		int uid = 0;
	}

	private Context context;

	private List<String> installedPackages = new ArrayList<String>();// 安装的包名列表
	private List<String> allPackages = new ArrayList<String>();// 安装的包名列表
	private List<String> monitoredPackages = new ArrayList<String>();// 受监视的包名列表
	private List<String> whitelistPackages = new ArrayList<String>();// 白名单包名列表
	private Map<String, AppInfo> appInfoMap = new HashMap<String, AppInfo>();

	private long trafficPercent = 0, cpuPercent = 0;

	private static AppDataManager instance;

	private AppDataManager() {
	}

	/**
	 * Lazily creates the single shared instance. The class lock used here is the same one reInit
	 * and getInstalledPackages hold.
	 */
	public static AppDataManager getInstance() {
		if (instance == null) {
			synchronized (AppDataManager.class) {
				// Second null check inside the lock, so two threads racing past the first check
				// still create just one instance.
				if (instance == null) {
					instance = new AppDataManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The order matters: loadWhitelist needs the file copyWhitelistConfig may create,
	 * loadInstalledApps filters against whitelistPackages, and updateStats sums over
	 * monitoredPackages.
	 */
	public void init(Context context) {
		this.context = context;
		getInstance().copyWhitelistConfig();
		long start = System.currentTimeMillis();
		getInstance().loadWhitelist();
		System.out.println("wihte:::"
				+ (System.currentTimeMillis() - start));

		start = System.currentTimeMillis();
		getInstance().loadInstalledApps();
		System.out.println("all:::"
				+ (System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
		getInstance().updateStats();
		System.out.println("cost:::" + (System.currentTimeMillis() - start)
				);
	}

	/**
	 * Nulls context as well, so init must run again before getAppIcon, isPackageUnavailable or the
	 * whitelist methods are used; updateStats alone checks for a null context.
	 */
	public void clearCaches() {
		context = null;
		getInstance().installedPackages.clear();
		getInstance().allPackages.clear();
		getInstance().monitoredPackages.clear();
		getInstance().whitelistPackages.clear();
		getInstance().appInfoMap.clear();
	}

	/**
	 * Holding the class lock across clear and reload makes getInstalledPackages wait until the
	 * lists are full again, instead of returning them half built.
	 */
	public void reInit(Context context) {
		synchronized (AppDataManager.class) {
			Log.d("AppDataManager", "reInit() enter Thread id: "
					+ Thread.currentThread().getId());
			clearCaches();
			init(context);
			Log.d("AppDataManager", "reInit() leave Thread id: "
					+ Thread.currentThread().getId());
		}
	}

	/**
	 * The lock only waits out a running reInit. The live list is returned, so later reloads
	 * change what the caller holds.
	 */
	public List<String> getInstalledPackages() {
		Log.d("AppDataManager", "GetAllListTruly() wait sync Thread id: "
				+ Thread.currentThread().getId());
		synchronized (AppDataManager.class) {
			Log.d("AppDataManager", "GetAllListTruly() start Thread id: "
					+ Thread.currentThread().getId());
			return installedPackages;
		}
	}

	public List<String> getAllPackages() {
		return allPackages;
	}

	public List<String> getMonitoredPackages() {
		return monitoredPackages;
	}

	public List<String> getWhitelistPackages() {
		return whitelistPackages;
	}

	public AppInfo getAppInfo(String pkgName) {
		return appInfoMap.get(pkgName);
	}

	/**
	 * Returns null when the package is not found or when loading the icon runs out of memory.
	 */
	public Drawable getAppIcon(String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Drawable app_icon = null;
		if (pkgInfo != null)
			try {
				app_icon = pkgInfo.applicationInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
			}
		return app_icon;
	}

	/**
	 * Flag 1 selects the CPU share and flag 2 the traffic share; any other flag gives 0.
	 */
	public long getPercent(int flag) {
		if (flag == 1) {
			return cpuPercent;
		} else if (flag == 2) {
			return trafficPercent;
		}
		return 0;
	}

	/*
	 * 加载应用信息
	 */
	private void loadInstalledApps() {
		installedPackages.clear();
		allPackages.clear();
		appInfoMap.clear();

		List<ApplicationInfo> installedApps;
		PackageManager pm = context.getPackageManager();
		// The flags value 0 asks for plain ApplicationInfo records with no extra metadata.
		installedApps = queryApplications(context, 0);
		
		String pkgName;
		AppInfo appInfo;
		for (ApplicationInfo app : installedApps) {
			// System apps and the hard-coded exclusions never enter any list or the map.
			if (isExcluded(app))
				continue;
			appInfo = new AppInfo();
			appInfo.label = app.loadLabel(pm).toString();
			appInfo.packageName = app.packageName;
			appInfo.uid = app.uid;
			appInfoMap.put(appInfo.packageName, appInfo);
			allPackages.add(appInfo.packageName);
			pkgName = app.packageName;
			installedPackages.add(pkgName);
			// Stopped apps, package names containing input or keyboard, and packages already in
			// monitoredPackages stay installed and listed but are not marked reportable in this
			// pass, nor added to the monitored list again.
			if (isUnavailable(app)
					|| app.packageName.contains("input")
					|| app.packageName.contains("keyboard")
					|| monitoredPackages.contains(pkgName))
				continue;
			if (appInfo != null) {
				appInfo.reportable = true;
			}
			// Whitelisted apps are reportable but are never monitored.
			if (!whitelistPackages.contains(app.packageName)) {
				monitoredPackages.add(pkgName);//添加可以监控的包名(白名单外)
			}
		}
		

		// Both values are written by ShutEventReceiver when a shut ends. For example, an end time
		// T and a delay of 600000 ms hold the two packages below out of monitoring until T+600000.
		long mShutEndTime = AppSettings.getLong(context, "lastShutEndTime",
				0);
		long mDontReportFaceBookTime = AppSettings.getLong(context, "notReportFaceBookTime", 0);
		boolean canUpdate = false;
		LogHelper.logDebug("AppDataManager", "current: " + System.currentTimeMillis() + " timeout: " + (mShutEndTime + mDontReportFaceBookTime));
		if (System.currentTimeMillis() < (mShutEndTime + mDontReportFaceBookTime)) {
			canUpdate = false;
		} else {
			canUpdate = true;
		}
		if (!canUpdate) {
			Log.d("AppDataManager", "check if contain facebook");
			if (monitoredPackages.contains("com.facebook.katana")) {
				monitoredPackages.remove("com.facebook.katana");
				LogHelper.logDebug("AppDataManager", "remove: com.facebook.katana");
			}
			if (monitoredPackages.contains("com.facebook.orca")) {
				monitoredPackages.remove("com.facebook.orca");
				LogHelper.logDebug("AppDataManager", "remove: com.facebook.orca");
			}
		}

		// The report sees allPackages before the app's own and related packages and the
		// whitelisted ones are removed below.
		ReportUtil.reportInstalledApps(allPackages);
		List<String> toRemove = new ArrayList<String>();
		// Whitelist entries for apps that are no longer installed are dropped from memory only;
		// the XML file keeps them.
		for (String pkg : whitelistPackages) {
			if (!allPackages.contains(pkg)) {
				toRemove.add(pkg);
			}
		}
		whitelistPackages.removeAll(toRemove);
		// The app's own package and three related hard-coded packages are never monitored or
		// shown, whatever the whitelist says.
		monitoredPackages.remove("com.dravavel.apphypnotist");
		monitoredPackages.remove("com.yirga.shutapp");
		monitoredPackages.remove("com.yirgalab.dzzz");
		monitoredPackages.remove("com.yirgalab.nbox");
		monitoredPackages.removeAll(whitelistPackages);
		allPackages.remove("com.dravavel.apphypnotist");
		allPackages.remove("com.yirga.shutapp");
		allPackages.remove("com.yirgalab.dzzz");
		allPackages.remove("com.yirgalab.nbox");
		allPackages.removeAll(whitelistPackages);
	}

	/*
	 * 除去不需要监视的应用
	 */
	public static boolean isExcluded(ApplicationInfo app) {
		// Checks run in order: null is not excluded, two listed packages are always kept even if
		// they are system apps, four listed packages are always excluded, and then low uids,
		// updated system apps and system apps are excluded.
		if (app == null)
			return false;
		if (app.packageName.equals("com.samsung.SMT")
				|| app.packageName.equals("com.google.android.tts"))
			return false;
		if (app.packageName.equals("com.pcmgr.falcon"))
			return true;
		if (app.packageName.equals("com.tencent.khelper"))
			return true;
		if (app.packageName.equals("com.yirgalab.worth"))
			return true;
		if (app.packageName.equals("com.yirga.pokepower"))
			return true;
		// Uids below FIRST_APPLICATION_UID belong to system services rather than installed
		// applications.
		if (app.uid < android.os.Process.FIRST_APPLICATION_UID)
			return true;
		if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
			return true;
		if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
			return true;
		return false;
	}

	/*
	 * 检查包是否可用
	 */
	public boolean isPackageUnavailable(String pkgName) {
		// A missing package counts as unavailable, just like one the system has marked stopped.
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info == null || (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
	}

	public boolean isUnavailable(ApplicationInfo app) {
		if (app == null)
			return true;
		return (app.flags & ApplicationInfo.FLAG_STOPPED) != 0;
	}

	/* 复制白名单 */

	public void copyWhitelistConfig() {
		// Copies the bundled asset into private storage only when no private copy exists yet, so
		// whitelist edits saved earlier are never overwritten; if the asset cannot be opened,
		// nothing happens.
		AssetManager am = context.getAssets();

		InputStream in = null;
		try {
			in = am.open("whitelist_config.xml"); // 白名单列表
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (in != null) {
			FileInputStream fis = null;
			try {
				fis = context.openFileInput("whitelist.xml");
			} catch (FileNotFoundException e) {// 找不到文件流
				e.printStackTrace();
			}
			if (fis != null) {
				try { fis.close(); in.close(); } catch (IOException e) {}
				return;
			}
			try {
				// 找不到文件,则创建
				FileOutputStream out = context.openFileOutput("whitelist.xml", Context.MODE_PRIVATE);
				// Copies in 1024-byte chunks, writing only the len bytes each read returned.
				byte[] bs = new byte[1024];
				int len = 0;
				while ((len = in.read(bs)) != -1) {
					out.write(bs, 0, len);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 加载白名单
	 */
	public void loadWhitelist() {
		// Reads the private file, or the bundled asset if the private file cannot be opened; if
		// neither opens, the whitelist stays empty.
		whitelistPackages.clear();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		Document dom = null;// 解析xml的对象
		InputStream in = null;
		FileInputStream is = null;
		try {
			is = context.openFileInput("whitelist.xml");// 读白名单
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (is == null) {// 失败
			AssetManager am = context.getAssets();
			try {
				in = am.open("whitelist_config.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (in == null)
				return;
		}
		try {
			db = dbf.newDocumentBuilder();
			dom = db.parse(is == null ? in : is);

			Element root = dom.getDocumentElement();
			NodeList items = root.getElementsByTagName("white");// 白名单列表
			// The set drops duplicate entries, which addToWhitelist can leave in the file, but it
			// also loses the file's order.
			Set<String> set = new HashSet<String>();
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				String pkgName = item.getAttribute("app");//xml文件列表中的包名
				set.add(pkgName);
			}
			whitelistPackages.addAll(set);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { if (is != null) is.close(); if (in != null) in.close(); } catch (IOException e) {}
		}
	}

	/**
	 * Does nothing at all, not even the report or the widget update, when the private file cannot
	 * be opened.
	 */
	public void addToWhitelist(List<String> pkgNames) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		Document dom = null;// 解析xml的对象
		FileInputStream in = null;
		try {
			in = context.openFileInput("whitelist.xml");// 读白名单
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (in != null) {
			try {
				db = dbf.newDocumentBuilder();
				dom = db.parse(in);
				Element root = dom.getDocumentElement();
				Element item = null;
				// A new element is appended even for a name the file already holds; only the
				// in-memory list is guarded against duplicates, and new names go to its front.
				for (String pkgName : pkgNames) {
					item = dom.createElement("white");// 创建white节点
					item.setAttribute("app", pkgName);
					if (!whitelistPackages.contains(pkgName)){
						whitelistPackages.add(0, pkgName);
					}
					root.appendChild(item);
				}
				FileOutputStream out = context.openFileOutput("whitelist.xml",
						Context.MODE_PRIVATE);
				TransformerFactory factory = TransformerFactory.newInstance();
				DOMSource source = new DOMSource(dom);
				Transformer former = null;
				try {
					former = factory.newTransformer();
				} catch (TransformerConfigurationException e) {
					e.printStackTrace();
				}
				// The file is rewritten as a whole from the updated DOM, overwriting the previous
				// contents.
				former.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				StreamResult result = new StreamResult(out);
				try {
					former.transform(source, result);
				} catch (TransformerException e) {
					e.printStackTrace();
				}
				out.close();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try { in.close(); } catch (IOException e) {}
			}
			ReportUtil.reportAddToWhiteList(pkgNames);
			AppSleepManager.getInstance().postWidgetUpdate(2, null);
		}
	}

	/**
	 * Like addToWhitelist, it acts only when the private file opens, and then reports and requests
	 * a widget update.
	 */
	public void removeFromWhitelist(List<String> pkgNames) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		Document dom = null;// 解析xml的对象
		FileInputStream in = null;
		try {
			in = context.openFileInput("whitelist.xml");// 读
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (in != null) {
			try {
				db = dbf.newDocumentBuilder();
				dom = db.parse(in);
				Element root = dom.getDocumentElement();

				NodeList items = root.getElementsByTagName("white");// 所有白名单项

				for (int i = items.getLength() - 1; i >= 0; i--) { // from the end: the list shrinks as nodes go

					Element item = (Element) items.item(i);// 得到每一个白名单项
					String pkgName = item.getAttribute("app");
					// Only entries for packages that loadInstalledApps put into appInfoMap can be
					// removed; entries for apps missing from the map stay in the file.
					AppInfo appInfo = appInfoMap.get(pkgName);
					if (appInfo == null)
						continue;
					if (pkgNames.contains(appInfo.packageName))
						root.removeChild(item);// 删除节点
				}
				// whitelistPackages is not changed here; loadWhitelist picks up the change when it
				// rereads the file.
				FileOutputStream out = context.openFileOutput("whitelist.xml",
						Context.MODE_PRIVATE);
				TransformerFactory factory = TransformerFactory.newInstance();
				DOMSource source = new DOMSource(dom);
				Transformer former = null;
				try {
					former = factory.newTransformer();
				} catch (TransformerConfigurationException e) {
					e.printStackTrace();
				}
				former.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				StreamResult result = new StreamResult(out);
				try {
					former.transform(source, result);
				} catch (TransformerException e) {
					e.printStackTrace();
				}
				out.close();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try { in.close(); } catch (IOException e) {}
			}
			ReportUtil.reportRemoveFromWhiteList(pkgNames);
			AppSleepManager.getInstance().postWidgetUpdate(2, null);
		}
	}

	/**
	 * Returns the process's CPU time in clock ticks, read from /proc/<pid>/stat, or 0 if the file
	 * cannot be read.
	 */
	public long getProcessCpuTime(int pid) {
		long time = 0;
		FileInputStream fis = null;
		try {
			String result = null;
			fis = new FileInputStream("/proc/" + pid + "/stat");
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while ((len = fis.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			result = outStream.toString();
			outStream.close();
			if (result != null) {
				String[] ss = result.split(" ");
				if (ss == null || ss.length < 17)
					return 0;
				// Zero-based fields 13 to 16 are utime, stime, cutime and cstime; for example,
				// 120, 45, 0 and 0 give 165. Any field that does not parse adds 0.
				time = parseLongOrZero(ss[13]) + parseLongOrZero(ss[14])
						+ parseLongOrZero(ss[15]) + parseLongOrZero(ss[16]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return time;
	}

	private long parseLongOrZero(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/* 更新耗电，流量百分比 */
	private void updateStats() {
		// Returns early and leaves both percentages unchanged when there is no context or no
		// ActivityManager.
		if (context == null)
			return;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null)
			return;
		
		long total_traffic = TrafficStats.getTotalRxBytes()
				+ TrafficStats.getTotalTxBytes();
		long total_cpu = 0, apps_traffic = 0, apps_cpu = 0;
		List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
		long app_traffic;
		long appTime;

      
		if (apps != null)
			for (ActivityManager.RunningAppProcessInfo p : apps) {
				// Every running process adds to total_cpu. A monitored process adds its time and
				// its uid's traffic once for each monitored package in its pkgList, so a process
				// that carries two monitored packages counts twice.
				appTime = getProcessCpuTime(p.pid);
				total_cpu += appTime;
				for (String processName : p.pkgList) {
					if (!monitoredPackages.contains(processName))
						continue;
					apps_cpu += appTime;
					app_traffic = android.net.TrafficStats
							.getUidRxBytes(p.uid)
							+ android.net.TrafficStats
									.getUidTxBytes(p.uid);
					apps_traffic += app_traffic;
				}
			}
		
		int count = monitoredPackages.size();
		// When no CPU time was read, apps_cpu is also 0, so the fixed nonzero divisor gives 0,
		// which the floor below raises to 1.
		long total = total_cpu != 0 ? total_cpu: -1879048193;
		cpuPercent = 100 * apps_cpu / total;
		
		// The share is then raised to a minimum that depends on the monitored count: 4 to 5 apps
		// give at least 3, above 6 at least 10, above 10 at least 18, above 15 at least 23 and
		// above 20 at least 27. For example, 50 of 1000 ticks gives 5, which 12 apps raise to 18;
		// the result is then capped at 30.
		if (cpuPercent < 1)
			cpuPercent = 1;

		if (count > 3 && count < 6 && cpuPercent < 3){
			cpuPercent = 3;
		}
		if (count > 6 && cpuPercent < 10){
			cpuPercent = 10;
		}
		if (count > 10 && cpuPercent < 18){
			cpuPercent = 18;
		}
		if (count > 15 && cpuPercent < 23){
			cpuPercent = 23;
		}
		if (count > 20 && cpuPercent < 27){
			cpuPercent = 27;
		}
		
		cpuPercent = cpuPercent > 30 ? 30 : cpuPercent;

		// The traffic share is uid bytes over total device bytes, floored at 1 and capped at 80.
		// For example, 2 MB of 10 MB gives 20.
		if (total_traffic == 0)
			trafficPercent = 0;
		else
			trafficPercent = 100 * apps_traffic / total_traffic;
		if (trafficPercent == 0)
			trafficPercent = 1;
		if( trafficPercent >80)
			trafficPercent=80;
	}

	/**
	 * If the PackageManager call throws, the method falls back to parsing lines of the form
	 * package:<name> from the pm shell command. Any failure during the fallback stops it and
	 * returns the apps collected so far.
	 */
	public static List<ApplicationInfo> queryApplications(Context context,
			int flags) {
		final PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> installedApplications = new ArrayList<ApplicationInfo>();
		try {
			installedApplications = pm.getInstalledApplications(flags);
		} catch (Exception e) {
			BufferedReader inputStream = null;
			try {
				String cmd = "pm list packages";
				java.lang.Process process = Runtime.getRuntime().exec(cmd);
				inputStream = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				String temp = null;
				while ((temp = inputStream.readLine()) != null) {
					String pkg = temp.substring(temp.indexOf(':') + 1);
					ApplicationInfo ainfo = pm.getApplicationInfo(pkg, flags);
					installedApplications.add(ainfo);
				}
				process.waitFor();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return installedApplications;
	}
}
