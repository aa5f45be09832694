/*
 * Holds the service's fixed addresses and query paths. Several are built from BASE_URL, BASE_URL03
 * and the organization id. A helper appends parameters to a URL.
 */
package com.veldelin.util;

import java.io.Serializable;
import java.util.Map;

public class URLs implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * indexCourse is built by appending a relative path to this, and MObileURL repeats it.
	 */
	public static final String BASE_URL = "http://mobile.courseweb.example/";
	
	public static final String LoginURL = "http://passport.courseweb.example/";
	
	/**
	 * Same text as BASEURL below.
	 */
	public static final String BASE_URL01 ="http://s.courseweb.example";

	public static final String BASE_URL03 ="http://www.courseweb.example/";

	// 反馈
	public static final String FEEDBACK = "http://www.courseweb.example/seekFeedback.do?action=postFeedback&pageUrl=android&content=";
	
	public static final String UpDate = "http://stat.courseweb.example/client/android/hustUpdate.xml";
	// 机构ID
	public static final String organizationId="1276";

	// 首页热推课程
	public static final String RECOMMENDCOURSE = "recommendCourse.do?action=list";

		// 全部课程
	public static final String FIND_COURSE_ATG ="http://mobile.courseweb.example/organization.do?action=getOrganizationAllCategoryInfo&start=1&limit=1000&orgId="+organizationId;
	/**
	 * Same address as LOGIN.
	 */
	public static final String REF = "http://www.courseweb.example/login.do";
	 
	
	// 首页课程
	public static final String indexCourse = BASE_URL +"organization.do?action=showCourseListForOrganizationCourse&orgId="+organizationId;

	// 搜索机构
	public static final String searchOrganization = "http://s.courseweb.example/mobile.do?action=searchOrganization";
	
	// 登录
	public static final String LOGIN = "http://www.courseweb.example/login.do";

	// 广告 Banner
	public static final String mobileIndexList = BASE_URL03 +"mobileIndexBanner.do?action=mobileIndexList&organizationId="+organizationId;
	public static final String BASEURL = "http://s.courseweb.example";
	/**用于注册的跳转链接*/
	public static final String REGISTERREF = "";
	
	/**注册链接*/
	public static final String REGISTER = BASE_URL03;
	public static final String MObileURL = BASE_URL;

	/**
	 * 构造url
	 * @param p_url 不带参数列表的url
	 * @param params 参数名和参数值的映射关系列表
	 * @return 形如 p_url?key1=value1&key2=value2&... 的url
	 */
	public static String _MakeURL(String p_url, 
			Map<String, Object> params)
	{
		// Adds '?' only when absent, appends "&name=value" for each entry in the map's iteration
		// order, then turns "?&" into "?". So "a.do" with {x=1, y=2} gives "a.do?&x=1&y=2", then
		// "a.do?x=1&y=2", while "a.do?k=v" gives "a.do?k=v&x=1&y=2".
		StringBuilder url = new StringBuilder(p_url);
		if (url.indexOf("?") < 0)
			url.append('?');
		
		for (String name : params.keySet())
		{
			url.append('&');
			url.append(name);
			url.append('=');
			// Values go through String.valueOf, so a null value appears as the text "null"; an
			// empty map leaves just "a.do?".
			url.append(String.valueOf(params.get(name)));
		}
		
		// 错误的添加了&符号
		return url.toString().replace("?&", "?");
	}
}
