/*
 * Downloads an exam catalogue as JSON by HTTP POST and turns it into ExamEntity objects in a list
 * the caller supplies. GetMedicalSubject reads the top-level exam list under "examsort".
 * GetMedicalClass reads one exam's file under "tiku" and adds subject entries tagged with that
 * exam's id and name. Callers first fill a list with exams, then call GetMedicalClass once per
 * exam, as SelectMainActivity does. Both methods return 0 for a null list, -1 when any exception
 * is caught, and otherwise the list's size.
 */
package com.gardarex.medical;

import com.gardarex.ConectURL;
import com.gardarex.bean.ExamEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DataUtil {

	public final static int[] numbers = { 1, 11, 2, 21, 3, 31, 4, 41, 5, 51 };

	public static int GetMedicalSubject(List<ExamEntity> exam) {
		if (exam == null)
			return 0;
		// The file name is fixed and is appended to the base address held in
		// ConectURL.EXAMSUBJECT.
		String url = ConectURL.EXAMSUBJECT + "/examsort.txt";
		InputStream is = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			HttpClient httpclient = new DefaultHttpClient();
			// Gives up after 4000 ms when connecting and after 6000 ms of silence while reading.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 6000);
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity mEntity = response.getEntity();
			is = mEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			String r = "";
			// Lines are joined without separators, which JSON parsing tolerates because newlines
			// between tokens are only whitespace.
			while ((line = reader.readLine()) != null) {
				r += line;
			}
			// The list is cleared only after the body has been read, so a network failure leaves
			// the earlier contents in place. A JSON error after this point returns -1 with the
			// list empty or partly filled.
			exam.clear();
			JSONObject json = (JSONObject) new JSONTokener(r).nextValue();
			JSONArray array = json.getJSONArray("examsort");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.opt(i);
				// Entries with an empty name are skipped. A missing "name" or "id" throws, which
				// the catch turns into -1.
				if(!object.getString("name").equals("")){
					ExamEntity entity = new ExamEntity();
					entity.setExamName(object.getString("name"));
					entity.setExamId(object.getInt("id"));
					exam.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return exam.size();
	}

	public static int GetMedicalClass(List<ExamEntity> exam, ExamEntity ee) {
		if (exam == null) {
			return 0;
		}
		// The file is named after the parent exam's id, so id 3 fetches "3.txt" under the base
		// address.
		String url = ConectURL.EXAMSUBJECT + "/" +ee.getExamId()+".txt";
		InputStream is = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 6000);
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity mEntity = response.getEntity();
			is = mEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			String r = "";
			while ((line = reader.readLine()) != null) {
				r += line;
			}
			// Unlike GetMedicalSubject, this method does not clear the list, so repeated calls
			// collect the subjects of several exams in one list.
			JSONObject json = (JSONObject) new JSONTokener(r).nextValue();
			JSONArray array = json.getJSONArray("tiku");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.opt(i);
				if(!object.getString("name").equals("")){
					ExamEntity entity = new ExamEntity();
					entity.setExamId(ee.getExamId());
					entity.setExamName(ee.getExamName());
					entity.setSubjectName(object.getString("name"));
					// The id is parsed from its string form, so non-numeric text raises
					// NumberFormatException and the method returns -1.
					entity.setSubjectId(Integer.valueOf(object.getString("id")));
					exam.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This counts every entry in the list, including those added by earlier calls, not just
		// this call's additions.
		return exam.size();
	}

}
