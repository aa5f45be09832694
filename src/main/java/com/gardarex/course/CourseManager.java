/*
 * Fetches course lists from the server by form POST and fills a caller-supplied list of
 * CourseEntity objects. GetAllCourse and GetMyCourse take the same path: post a single "nameid"
 * field, read the whole body as text, parse its "list" array, then clear and refill the list. Each
 * returns the new list size, 0 for a null list or -1 when any step throws. Both methods write the
 * same response, entity and stream fields, and each finally block closes and nulls the stream.
 */
package com.gardarex.course;

import com.gardarex.ConectURL;
import com.gardarex.bean.CourseEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CourseManager {
	int bookid;
	int courseid;
	String id = "";
	String nameid;
	JSONArray jsonArray;
	/**
	 * Shared by both methods and overwritten on each call; only inputStream is reset, in the
	 * finally blocks.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private InputStream inputStream = null;

	// 获取全部课程信息
	public int GetAllCourse(List<CourseEntity> courstLst) {
		// A null list gives 0, the same value as an empty result, and no request is sent.
		if (courstLst == null) {
			return 0;
		}

		String url = ConectURL.ALLCOURSE_URL;
		// The full catalogue is requested with the fixed value "a" rather than a caller's id.
		BasicNameValuePair bnp = new BasicNameValuePair("nameid", "a");
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(bnp);
		try {
			httpEntity = new UrlEncodedFormEntity(param);
			HttpPost httpPostRequest = new HttpPost(url);
			httpPostRequest.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			// Connect timeout is 4000 ms and read timeout 6000 ms; either timeout throws into the
			// catch below, so the caller gets -1.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 6000);
			httpResponse = httpClient.execute(httpPostRequest);
			httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String json = "";
			String line = "";
			// Lines are joined with no separator, which is harmless for JSON because line breaks
			// are only whitespace there.
			while ((line = bufferedReader.readLine()) != null) {
				json += line;
			}

			// The list is cleared only after the body has been read, so a network failure leaves
			// the caller's old contents. A parse failure after this point leaves a partly filled
			// list with -1.
			courstLst.clear();
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

			jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				// Entries are skipped when the name contains an uppercase "A" or is empty. For
				// example, of "A1", "" and "Math", only "Math" is added.
				if (jsonObject2.getString("coursename").contains("A")
						|| jsonObject2.getString("coursename").equals("")) {
					continue;
				}
				CourseEntity courseEntity = new CourseEntity();
				courseEntity.setCourseTitle(jsonObject2.getString("coursename"));
				// getInt throws if "id" or "year" is missing or not numeric, which ends the whole
				// call with -1.
				courseEntity.setCourseId(jsonObject2.getInt("id"));
				courseEntity.setYear(jsonObject2.getInt("year"));
				courstLst.add(courseEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return courstLst.size();
	}
	
	//获取用户课程信息
	public int GetMyCourse(List<CourseEntity> courstLst,String nameid){
		if (courstLst == null) {
			return 0;
		}

		String url = ConectURL.COURSE_URL;
		// The caller's nameid is posted as given; a null value is not checked here.
		BasicNameValuePair bnp = new BasicNameValuePair("nameid", nameid);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(bnp);
		try {
			httpEntity = new UrlEncodedFormEntity(param);
			HttpPost httpPostRequest = new HttpPost(url);
			httpPostRequest.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 6000);
			httpResponse = httpClient.execute(httpPostRequest);
			httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String json = "";
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				json += line;
			}

			courstLst.clear();
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

			jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);				
				// Unlike GetAllCourse, only empty names are skipped and "year" is not read.
				if (jsonObject2.getString("coursename").equals("")) {
					continue;
				}
				CourseEntity courseEntity = new CourseEntity();
				courseEntity.setCourseTitle(jsonObject2.getString("coursename"));
				courseEntity.setCourseId(jsonObject2.getInt("id"));
				courstLst.add(courseEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return courstLst.size();
	}
}
