/*
 * Turns JSON response text into domain objects. The login parser reads through two helpers that
 * fall back to a placeholder when a key is missing. The study-center and course parsers read keys
 * directly, so a missing required key throws JSONException. Course parsing fills the overview and
 * description fields first, then at most one list: child courses when that key exists, otherwise
 * course contents.
 */
package com.veldelin.util;

import com.veldelin.domain.ChildrenCourse;
import com.veldelin.domain.CourseContent;
import com.veldelin.domain.CourseInfo;
import com.veldelin.domain.StudyCenterInfo;
import com.veldelin.entity.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * sS goes through the string helper before parseInt, so a missing key yields " " and parseInt
	 * throws NumberFormatException; the boolean fields fall back to false instead.
	 */
	public static LoginResult parserLoginResult(String json ) throws JSONException{
		LoginResult aResult  = new LoginResult();
		JSONObject jsonObject = new JSONObject(json);
		aResult.setMessage(jsonGetStringValue(jsonObject, "message"));
		aResult.setsS(Integer.parseInt(jsonGetStringValue(jsonObject, "sS")));
		aResult.setiI(jsonGetBoolValue(jsonObject, "iI"));
		aResult.setiP(jsonGetBoolValue(jsonObject, "iP"));
		aResult.setSuccess(jsonGetBoolValue(jsonObject, "success"));
		aResult.setAlertMessage(jsonGetStringValue(jsonObject, "alertMessage"));
		return aResult;
	}
	/**
	 * Returns the value as text, or a single space when getString throws, for instance on an
	 * absent key. The initial empty string is overwritten on both paths, so it is never returned.
	 */
	private static String jsonGetStringValue(JSONObject aJsonObject,String aKey){
		String aStr = "";
		try {
			aStr =  aJsonObject.getString(aKey);
		} catch (JSONException e) {
			e.printStackTrace();
			aStr = " ";
		}
		return aStr;
	}
	/**
	 * Returns false both when the key is absent and when the value can't be read as a boolean, so
	 * a stored false and a missing field look the same.
	 */
	private static Boolean jsonGetBoolValue(JSONObject aJsonObject,String aKey){
		Boolean aStr = false;
		try {
			aStr =  aJsonObject.getBoolean(aKey);
		} catch (JSONException e) {
			e.printStackTrace();
			aStr = false;
		}
		return aStr;
	}
	
	/**
	 * 我的公开课提取信息
	 * @param response
	 * @return StudyCenterInfo 转换成的新类信息
	 * @throws Exception 
	 */
	public static StudyCenterInfo GetStudyInfo(String response) throws Exception {
		// Every key is required: the first absent one throws JSONException out of the method and
		// no partial result is returned.
		StudyCenterInfo studyInfo = new StudyCenterInfo();
		JSONObject jsonObject = new JSONObject(response);
		studyInfo.setUsername(jsonObject.getString("username"));
		studyInfo.setMyFavoriteTotalCount(jsonObject.getString("myFavoriteTotalCount"));
		studyInfo.setOptionalCourseTotalCount(jsonObject.getString("optionalCourseTotalCount"));
		studyInfo.setCustomCourseTotalCount(jsonObject.getString("customCourseTotalCount"));
		studyInfo.setPhotoUrl(jsonObject.getString("photoUrl"));
		return studyInfo;
	}
	
	/**
	 * 课程信息提取信息
	 * @param json
	 * @return CourseInfo 转换成的新类信息
	 * @throws Exception 
	 */
	public static  CourseInfo CourseInfoJson(String json) throws Exception {
		
			JSONObject jsonObjects=new JSONObject(json);
			//1提取数据      
			JSONObject jsonObject = jsonObjects.getJSONObject("overviewInfo");
			CourseInfo courseinfo = new CourseInfo();
			courseinfo.setId(jsonObject.getString("id"));
			courseinfo.setCourseTitle(jsonObject.getString("courseTitle"));
			courseinfo.setOwner(jsonObject.getString("owner"));
			courseinfo.setPhotoUrl(jsonObject.getString("photoUrl"));
			courseinfo.setCoursePhoto(jsonObject.getString("coursePhotoUrl"));
			// createTime is read as a long and price as a double. Both must be present and
			// convertible, or the whole parse fails.
			courseinfo.setCreateTime(jsonObject.getLong("createTime"));
			courseinfo.setCourseType(jsonObject.getString("courseType"));
			courseinfo.setTotalLength(jsonObject.getString("totalLength"));
			courseinfo.setStudyTimes(jsonObject.getString("studyTimes"));
			courseinfo.setCommentCnt(jsonObject.getString("commentCnt"));
			courseinfo.setCanRead(jsonObject.getBoolean("canRead"));
			courseinfo.setPrice(jsonObject.getDouble("price"));
			courseinfo.setExternalLink(jsonObject.getBoolean("isExternalLink"));
			courseinfo.setFree(jsonObject.getBoolean("isFree"));
			// snapshotId and threewinType are optional; when they are absent, CourseInfo keeps its
			// initial values for them.
			if (jsonObject.has("snapshotId")) {
				courseinfo.setSnapshotId(jsonObject.getString("snapshotId"));
			}
			if (jsonObject.has("threewinType")) {
				courseinfo.setThreewinType(jsonObject.getString("threewinType"));
			}
				// descriptionInfo is required, just like overviewInfo, and getJSONObject throws
				// when it is absent.
				JSONObject aDescriptionInfo = jsonObjects.getJSONObject("descriptionInfo");
				courseinfo.setFTopicTitle(aDescriptionInfo.getString("FTopicTitle"));
				courseinfo.setTTopicTitle(aDescriptionInfo.getString("TTopicTitle"));
				courseinfo.setSTopicTitle(aDescriptionInfo.getString("STopicTitle"));
				courseinfo.setDescription(aDescriptionInfo.getString("description"));
				courseinfo.setTags(aDescriptionInfo.getString("tags"));
			// The child-course branch wins: when childrenCourseList exists, courseContentList is
			// never read, even if the child list turns out to be null.
			if (jsonObjects.has("childrenCourseList")){
				JSONObject acourseinfo = jsonObjects.getJSONObject("childrenCourseList");
				if (!acourseinfo.isNull("list")) {
					JSONArray acourselist = acourseinfo.getJSONArray("list");
					List<ChildrenCourse> alist = new ArrayList<ChildrenCourse>();
	       	        for (int i = 0; i < acourselist.length(); i++) {
	       	        	// opt(i) is cast straight to JSONObject, so an element that isn't an
	       	        	// object fails with ClassCastException. Each object needs all five keys.
	       	        	JSONObject object =  (JSONObject) acourselist.opt(i);
	       	        	ChildrenCourse childrencourse = new ChildrenCourse();
	       	        	childrencourse.setId(object.getString("id"));
	       	        	childrencourse.setCourseTitle(object.getString("courseTitle"));
	       	        	childrencourse.setDescription(object.getString("description"));
	       	        	childrencourse.setPhotoUrl(object.getString("photoUrl"));
	       	        	childrencourse.setCourseType(object.getString("courseType"));
	       	        	alist.add(childrencourse);
	       	        }
	       	        courseinfo.setChildrenCourseLists(alist);
	       	        return courseinfo;
				}
			}
			else{
				// courseContentList must exist here or getString throws. A JSON null reads back as
				// the text "null", which skips the content list.
				if (!(jsonObjects.getString("courseContentList").equals("null"))) {
					JSONObject acourseinfo = jsonObjects.getJSONObject("courseContentList");
					if (!acourseinfo.isNull("list")) {
						JSONArray acourselist = acourseinfo.getJSONArray("list");
						List<CourseContent> alist = new ArrayList<CourseContent>();
		       	        for (int i = 0; i < acourselist.length(); i++) {
		       	        	JSONObject object =  (JSONObject) acourselist.opt(i);
		       	        	CourseContent coursecontent = new CourseContent();
		       	        	coursecontent.setContentType(object.getString("contentType"));
		       	        	coursecontent.setId(object.getString("id"));
		       	        	coursecontent.setContentTitle(object.getString("contentTitle"));
		       	        	coursecontent.setTimesLeft(object.getString("timesLeft"));
		       	        	if (object.has("convertStatus")) {
		       	        		coursecontent.setConvertStatus(object.getString("convertStatus"));
							}
		       	        	alist.add(coursecontent);
		       	        }
		       	        courseinfo.setCourseContentLists(alist);
		       	      return courseinfo;
				}
			}
		}
		// Reached whenever no list was filled, e.g. when overview and description are present but
		// the list is null. The course then carries only those fields.
		return courseinfo;
	}
}
