/*
 * Runs at startup and stops the JVM when the classpath "patch/" folder holds SQL patch scripts for
 * the current database that have no execution-log record. The platform is taken from the
 * datasource driver class name. The file filter then matches script names against the patch
 * pattern, checks that their platform suffix matches, and looks each one up in the log. Matches
 * are sorted by date and serial number, then reported. When the folder sits inside a jar, its
 * scripts are first copied to a temporary directory so that they can be listed as files. The
 * scripts are not run here.
 */
package com.melnelor.dasc.sqlPatcher;

import com.alibaba.fastjson.JSON;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.dasc.sqlPatcher.api.SqlScriptExeLogDmn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.mozilla.universalchardet.UniversalDetector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Component;

@Component
class SqlScriptExecutor {
	private final static String PLATFORM_MYSQL = "mysql";
	private final static String PLATFORM_ORACLE = "oracle";
	private final static String PLATFORM_POSTGRE = "postgre";
	private final static String PLATFORM_DAMENG = "dm";
	private final static String PLATFORM_UNKNOWN = "unknown";

	Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	SqlScriptExeLogDmn sqlScriptExeLogDmn;
	/**
	 * Groups 1-3 are year, month and day, group 4 is an optional "_n" serial, and group 5 is the
	 * platform word; for "patch_yyyy_MM_dd_2_mysql.sql" in digits, group 4 is "_2" and group 5 is
	 * "mysql".
	 */
	Pattern sqlScriptPattern = Pattern.compile("^patch_(\\d{4})_(\\d{2})_(\\d{2})(_\\d+)?_(\\w+).sql$");
	@Value("${spring.datasource.driver-class-name}")
	private String driverClass;
	@Value("${spring.datasource.url}")
	private String url;
	@Value("${spring.datasource.username}")
	private String user;
	@Value("${spring.datasource.password}")
	private String pass;

	/**
	 * Stays "unknown" when no driver keyword matches, so only names ending in "_unknown" pass the
	 * filter.
	 */
	private String platform = PLATFORM_UNKNOWN;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Sorts names that do not match or have no parseable date after the others. Same-day scripts
	 * are ordered by serial, and a script with no serial (-1) comes before "_1".
	 */
	Comparator<File> defaultComparator = new Comparator<File>() {

		@Override
		public int compare(File o1, File o2) {
			Matcher match = sqlScriptPattern.matcher(o1.getName());
			if (!match.find()) {
				return 1;
			}
			long time1 = getScriptDateTime(o1.getName(), match);
			if (time1 == 0) {
				return 1;
			}
			Matcher match2 = sqlScriptPattern.matcher(o2.getName());
			if (!match2.find()) {
				return -1;
			}
			long time2 = getScriptDateTime(o2.getName(), match2);
			if (time2 == 0) {
				return -1;
			}
			if (time1 == time2) {//如果同一天有多个补丁需要执行，再按序号进行排序
				return getSerNu(match) - getSerNu(match2);
			}
			if (time1 > time2) {
				return 1;
			}
			return -1;
		}

	};

	/**
	 * Group 4 keeps its leading underscore, so substring(1) turns "_12" into 12.
	 */
	int getSerNu(Matcher match) {
		if (match.group(4) == null) {
			return -1;
		}
		return Integer.valueOf(match.group(4).substring(1));
	}

	/**
	 * Returns the date as epoch milliseconds at midnight in the default time zone. It returns 0
	 * when parsing fails, and the comparator treats 0 as unparseable.
	 */
	long getScriptDateTime(String fileName, Matcher match) {
		String dateString = String.format("%s-%s-%s", match.group(1), match.group(2), match.group(3));
		Date d1 = null;
		try {
			d1 = sdf.parse(dateString);
		} catch (ParseException e) {
			return 0;
		}
		return d1.getTime();
	}

	// 存在尚未执行的补丁脚本时终止启动
	@PostConstruct
	public void dataInit() throws IOException {
		try {
			// Must run before listFiles, because the filter compares each name against the
			// platform set here.
			determinePlatform(driverClass);
			// If the folder is absent, startup continues without any check.
			URL templateUri = this.getClass().getClassLoader().getResource("patch/");
			if (templateUri == null) {
				System.out.println("initSqlFolder not exists");
				return;
			}
			// A "file" URL means exploded classes on disk; any other protocol, such as a jar,
			// needs the copy.
			File sqlFolder = "file".equals(templateUri.getProtocol()) ? new File(templateUri.toURI()) : copyPatchFolder();

			File[] scriptFiles = sqlFolder.listFiles(getFileNameFilter());
			// Ordering only affects the order of names in the message.
			Arrays.sort(scriptFiles, defaultComparator);
			if (!ArrayUtil.isEmpty(scriptFiles)) {
				String fileNames = listFileNames(scriptFiles);
				logger.error("检查到有未执行的补丁脚本{}", fileNames);
				System.out.println(String.format("检查到有未执行的补丁脚本%s", fileNames));
				// Exit status 1 aborts startup whenever at least one pending script is found.
				System.exit(1);
			}
		} catch (URISyntaxException e) {
			// A bad URI is only printed, and startup continues.
			e.printStackTrace();
		}
	}

	// 从jar包运行时补丁目录不是文件夹，先把其中的脚本复制到临时文件夹
	File copyPatchFolder() throws IOException {
		// The folder is registered for deletion before its files; deleteOnExit removes entries in
		// reverse registration order, so the files go first and the folder is empty when it is
		// deleted.
		File folder = Files.createTempDirectory("patch").toFile();
		folder.deleteOnExit();
		for (Resource script : new PathMatchingResourcePatternResolver(getClass().getClassLoader()).getResources("classpath:patch/*.sql")) {
			File file = new File(folder, script.getFilename());
			try (InputStream in = script.getInputStream()) {
				Files.copy(in, file.toPath());
			}
			file.deleteOnExit();
		}
		return folder;
	}

	/**
	 * Skips null, missing or non-regular files and returns the names as a JSON array, which is
	 * "[]" when nothing is left.
	 */
	String listFileNames(File[] files) {
		List<String> fileNames = new ArrayList<String>();
		if (!ArrayUtil.isEmpty(files)) {
			for (File file : files) {
				if (file == null || !file.exists() || !file.isFile()) {
					continue;
				}
				fileNames.add(file.getName());
			}
		}
		return JSON.toJSONString(fileNames);
	}

	/**
	 * Feeds 1 KB chunks to the detector until it is done or the stream ends, and falls back to
	 * "GBK" when it cannot decide.
	 */
	public String determineFileEncode(File sqlFile) throws IOException {
		try (InputStream in = new FileInputStream(sqlFile)) {
			UniversalDetector detector = new UniversalDetector(null);
			byte[] buf = new byte[1024];

			int nread;
			while ((nread = in.read(buf)) > 0 && !detector.isDone()) {
				detector.handleData(buf, 0, nread);
			}
			detector.dataEnd();
			String encoding = detector.getDetectedCharset();
			if (encoding == null) {
				encoding = "GBK";
			}
			detector.reset();
			return encoding;
		}
	}

	private void determinePlatform(String driverClass) {
		String lowerDriver = driverClass.toLowerCase();
		if (lowerDriver.indexOf(PLATFORM_MYSQL) > -1) {
			this.platform = PLATFORM_MYSQL;
		} else if (lowerDriver.indexOf(PLATFORM_ORACLE) > -1) {
			this.platform = PLATFORM_ORACLE;
		} else if (lowerDriver.indexOf(PLATFORM_POSTGRE) > -1) {
			this.platform = PLATFORM_POSTGRE;
		}else if (lowerDriver.indexOf(PLATFORM_DAMENG) > -1) {
			this.platform = PLATFORM_DAMENG;
		}
	}

	/**
	 * Accepts a name only when it matches the pattern, its group 5 equals the platform, and the
	 * log has no record with that exact file name. If the log lookup throws, right is already
	 * true, so the file counts as pending.
	 */
	public FilenameFilter getFileNameFilter() {
		return new FilenameFilter() {

			public boolean accept(File dir, String name) {
				boolean right = false;
				try {
					Matcher matcher = sqlScriptPattern.matcher(name);
					right = matcher.find() &&  platform.equals(matcher.group(5));
					if(right) {
						right = !sqlScriptExeLogDmn.existsByName(name);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return right;
			}
		};
	}
}
