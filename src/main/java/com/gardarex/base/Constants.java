/*
 * Holds shared constants: integer mark codes for course entries, string keys, and two static
 * methods that build sample data. Each call to getData or yishizhuanyedata builds a new list of
 * new beans, so a caller may change the result without affecting later calls. getData gives four
 * course categories; yishizhuanyedata gives nineteen course entries, each tagged with a mark code
 * and most with a hot count.
 */
package com.gardarex.base;

import com.gardarex.bean.CourseCategory;
import com.gardarex.bean.CourseEntity;

import java.util.ArrayList;

public class Constants {
	
	/**
	 * Mark codes stored through CourseEntity.setMark; the sample lists below use all but
	 * mark_frist.
	 */
	public final static int mark_recom = 0;
	public final static int mark_hot = 1;
	public final static int mark_frist = 2;
	public final static int mark_exclusive = 3;
	public final static int mark_favor = 4;

	/**
	 * Refer to these keys through the constants: for EXAM_KEY, XUEKE_CODE_FILE and DOWNLOAD_FLAG
	 * the stored string differs from the constant's name.
	 */
	public static final String TOTAL_QUESTION = "total_question";
	public static final String SELECT_SUBJECT = "SELECT_SUBJECT";
	public static final String EXAM_KEY = "medical_key";
	public static final String SELECT_EXAM = "SELECT_EXAM";
	public static final String XUEKE_CODE_FILE = "xueke";
	public static final String DOWNLOAD_FLAG = "bianbie";  //本地下载题目标记文件
	
	/**
	 * 假数据
	 */
	public static ArrayList<CourseCategory> getData() {
		// List position and the index field differ: positions 0 to 3 hold indexes 1, 2, 0, 2, so
		// categories with ids 2 and 3 share index 2, and id 0 with index 0 sits at position 2.
		ArrayList<CourseCategory> courseCategory = new ArrayList<CourseCategory>();
		
		CourseCategory data1 = new CourseCategory();
		data1.setCategoryId(1);
		data1.setCategory("试听课程");
		data1.setIndex(1);
		courseCategory.add(data1);
		
		CourseCategory data2 = new CourseCategory();
		data2.setCategoryId(2);
		data2.setCategory("购买课程");
		data2.setIndex(2);
		courseCategory.add(data2);
		
		CourseCategory data3 = new CourseCategory();
		data3.setCategoryId(0);
		data3.setCategory("我的课程");
		data3.setIndex(0);
		courseCategory.add(data3);
		
		CourseCategory data4 = new CourseCategory();
		data4.setCategoryId(3);
		data4.setCategory("我的收藏");
		data4.setIndex(2);
		courseCategory.add(data4);
		
		return courseCategory;
	}
	
	/**
	 * 医师资格
	 */
	public static ArrayList<CourseEntity> yishizhuanyedata() {
		// Entries keep this insertion order; course ids are not sorted (4, 5, 8, 9, 23, ...), so
		// find an entry by its id, not by its position.
		ArrayList<CourseEntity> courseLst = new ArrayList<CourseEntity>();
		CourseEntity data1 = new CourseEntity();
		data1.setCourseTitle("临床执业医师");
		data1.setTeacherName("试听课程");
		data1.setCourseId(4);
		// Most entries use mark_recom, a few use mark_hot, mark_favor or mark_exclusive; hot
		// values set here range from 10 to 200.
		data1.setMark(mark_recom);
		data1.setHot(10);
		courseLst.add(data1);
		
		CourseEntity data2 = new CourseEntity();		
		data2.setCourseTitle("临床助理医师");
		data2.setTeacherName("试听课程");
		data2.setCourseId(5);
		data2.setMark(mark_hot);
		data2.setHot(100);
		courseLst.add(data2);
		
		CourseEntity data3 = new CourseEntity();
		data3.setCourseTitle("中西医执业医师");
		data3.setTeacherName("试听课程");
		data3.setCourseId(8);
		data3.setMark(mark_favor);
		data3.setHot(20);
		courseLst.add(data3);
		
		CourseEntity data4 = new CourseEntity();
		data4.setCourseTitle("中西医助理医师");
		data4.setTeacherName("试听课程");
		data4.setCourseId(9);
		data4.setMark(mark_exclusive);
		data4.setHot(11);
		courseLst.add(data4);
		
		CourseEntity data5 = new CourseEntity();
		data5.setCourseTitle("口腔执业医师");
		data5.setTeacherName("试听课程");
		data5.setCourseId(23);
		data5.setMark(mark_recom);
		data5.setHot(13);
		courseLst.add(data5);
		
		CourseEntity data6 = new CourseEntity();		
		data6.setCourseTitle("口腔助理医师");
		data6.setTeacherName("试听课程");
		data6.setCourseId(24);
		data6.setMark(mark_favor);
		data6.setHot(15);
		courseLst.add(data6);
		
		CourseEntity data7 = new CourseEntity();
		data7.setCourseTitle("中医执业医师");
		data7.setTeacherName("试听课程");
		data7.setCourseId(6);
		data7.setMark(mark_recom);
		// This entry never calls setHot, nor do the entries with course ids 25 and 13, so their
		// hot value is whatever a new CourseEntity starts with.
		courseLst.add(data7);
		
		CourseEntity data8 = new CourseEntity();
		data8.setCourseTitle("中医助理医师");
		data8.setTeacherName("试听课程");
		data8.setCourseId(7);
		data8.setMark(mark_recom);
		data8.setHot(200);
		courseLst.add(data8);
		
		CourseEntity data9 = new CourseEntity();
		data9.setCourseTitle("公卫执业医师");
		data9.setTeacherName("试听课程");
		data9.setCourseId(25);
		data9.setMark(mark_hot);
		courseLst.add(data9);
		
		CourseEntity data10 = new CourseEntity();
		data10.setCourseTitle("公卫助理医师");
		data10.setTeacherName("试听课程");
		data10.setCourseId(26);
		data10.setMark(mark_recom);
		data10.setHot(10);
		courseLst.add(data10);
		
		CourseEntity data11 = new CourseEntity();
		data11.setCourseTitle("护士执业资格");
		data11.setTeacherName("试听课程");
		data11.setCourseId(13);
		data11.setMark(mark_recom);
		courseLst.add(data11);
		
		CourseEntity data12 = new CourseEntity();
		data12.setCourseTitle("执业西药师");
		data12.setTeacherName("试听课程");
		data12.setCourseId(10);
		data12.setMark(mark_recom);
		data12.setHot(10);
		courseLst.add(data12);
		
		CourseEntity data13 = new CourseEntity();
		data13.setCourseTitle("执业中药师");
		data13.setTeacherName("试听课程");
		// Course id 10 is also used by the entry just before, so a lookup by id cannot tell these
		// two apart.
		data13.setCourseId(10);
		data13.setMark(mark_recom);
		data13.setHot(10);
		courseLst.add(data13);
		
		CourseEntity data14 = new CourseEntity();
		data14.setCourseTitle("护理学专业");
		data14.setTeacherName("试听课程");
		data14.setCourseId(16);
		data14.setMark(mark_recom);
		data14.setHot(10);
		courseLst.add(data14);
		
		CourseEntity data15 = new CourseEntity();
		data15.setCourseTitle("药学专业");
		data15.setTeacherName("试听课程");
		data15.setCourseId(14);
		data15.setMark(mark_recom);
		data15.setHot(10);
		courseLst.add(data15);
		
		CourseEntity data16 = new CourseEntity();
		data16.setCourseTitle("中药学专业");
		data16.setTeacherName("试听课程");
		data16.setCourseId(15);
		data16.setMark(mark_recom);
		data16.setHot(10);
		courseLst.add(data16);
		
		CourseEntity data17 = new CourseEntity();
		data17.setCourseTitle("临床医学检验");
		data17.setTeacherName("试听课程");
		data17.setCourseId(17);
		data17.setMark(mark_recom);
		data17.setHot(10);
		courseLst.add(data17);
		
		CourseEntity data18 = new CourseEntity();
		data18.setCourseTitle("口腔医学");
		data18.setTeacherName("试听课程");
		data18.setCourseId(355);
		data18.setMark(mark_recom);
		data18.setHot(10);
		courseLst.add(data18);
		
		CourseEntity data19 = new CourseEntity();
		data19.setCourseTitle("康复医学治疗技术（士）");
		data19.setTeacherName("试听课程");
		data19.setCourseId(363);
		data19.setMark(mark_recom);
		data19.setHot(10);
		courseLst.add(data19);
		// Returns 19 entries, each with the same teacherName string, which is also the category
		// name given to category id 1 in getData.
		return courseLst;
	}

}
