/*
 * Holds the string constants the app uses for network access: a set of fixed web page addresses, a
 * contact number and site name, a cache directory name, the app service endpoints, update file
 * locations and the pair of veldeLin values. Most endpoint constants are built by appending a path
 * to the http prefix, and Java computes them once when this class is first initialized. Assigning
 * a new value to the non-final http field afterwards therefore does not change any endpoint built
 * from it. CourseInfoAdapter reads the veldeLin values here when it launches the video
 * verification and download activities.
 */
package com.gardarex;

public class ConectURL {

    /**
     * These page addresses are absolute and do not use the http prefix. WEB_URL2 and WEB_URL3 hold
     * the same string, so each constant must be edited on its own if the pages ever differ.
     */
    public static final String WEB_URL1 = "http://www.coursesite.example/mobile/sortList.jsp";
    public static final String WEB_URL2 = "http://www.coursesite.example/mobile/bookList.jsp";
    public static final String WEB_URL3 = "http://www.coursesite.example/mobile/bookList.jsp";
    public static final String WEB_URL4 = "http://www.coursesite.example/mobile/index.jsp";
    public static final String WEB_URL5 = "http://www.coursesite.example/mobile/youHui.jsp";

    /**
     * rexian and wangzhi are final display values, while ziyuanwenjian below is not final and can
     * be reassigned at runtime, unlike its neighbours.
     */
    public static final String rexian = "010-55500000";
    public static final String wangzhi = "www.coursesite.example";
    public static String ziyuanwenjian = "http://www.coursesite.example";
    /**
     * A bare relative name rather than a URL, so callers must join it to a base directory
     * themselves.
     */
    public static final String huancunPath = "jsxl";
    // 接口服务地址,下面的接口地址都以此为前缀
    public static String http = "http://app.coursesite.example/";

    /** 用户账号登陆 **/
    public static final String LOGIN_URL = http + "login";
    /** 根据专业id获取所有对应的科目及详情 **/
    public static final String CULUM_URL = http + "culum";
    // 获取全部的专业课程类别信息(根据专业层次)
    public static final String TEACHER_URL = http + "teacher";
    /** 获取全部的专业课程类别信息(根据专业层次)继续教育 **/
    public static final String TEACHERINT_URL = http + "teacherint";
    /** 获取对应的专业下载图书 **/
    public static final String BOOK_URL = http + "book";
    /** 获取对应的继续教育图书 **/
    public static final String BOOKS_URL = http + "books";
    /** 获取考试图书信息 **/
    public static final String EXAMBOOK_URL = http + "exambook";
    /**
     * These two endpoints differ only in their path, QueryAction for reading and AmendAction for
     * writing.
     */
    public static final String ACTIVATE_QUERY_URL = http + "QueryAction";
    public static final String ACTIVATE_UPDATE_URL = http + "AmendAction";
    /** 专业统计 */
    public static final String STATISTIC_URL = http + "tongji";
    /** 根据课程id获取专业班次详情 **/
    public static final String ZHUANYE_URL = http + "zhuanyebanci";
    /** 章节试听 **/
    public static final String ZHANGJIE_URL = http + "zhangjieshiting";
    /** 课件试听 **/
    public static final String KEJIAN_URL = http + "kejianshiting";
    /** 题库接口 **/
    public static final String EXAMSUBJECT = http + "tikujiekou";
    /** 获取推荐图书 **/
    public static final String BOOKSRecomment_URL = http + "booksIsRecommend";
    /** 搜索图书 **/
    public static final String BOOKSearch_URL = http + "bookSearch";
    /** 获取用户的全部书籍 **/
    public static final String UserBook_URL = http + "userBook";
    /** 显示图书评论 **/
    public static final String BookReviews_URL = http + "bookReviews";
    /** 显示推荐图书评论 **/
    public static final String RecommendBookReviews_URL = http + "recommendBookReviews";
    /** 获取个人图书评论内容 **/
    public static final String MyBookReviews_URL = http + "myBookReviews";
    /** 提交图书评论 **/
    public static final String SubmitBookReview_URL = http + "submitBookReview";
    /** 用户注册 **/
    public static final String LOGON_URL = http + "logon";
    /** 积分 **/
    public static final String INTEGRAL_URL = http + "integral";
    /** 课程信息 专业课程 **/
    public static final String COURSE_URL = http + "course";
    /** 课程信息 继续教育 **/
    public static final String COURSEINT_URL = http + "courseint";
    /**
     * Built from the same http prefix as the other course endpoints.
     */
    public static final String MFST_URL = http + "mfst";
    /** 根据父id获取相对的子id,比如章节名称 **/
    public static final String COURSEBYUPID_URL = http + "courseinfobyupid";
    /** 订单状态,已支付 **/
    public static final String ORDER_YI_URL = http + "order_yi";
    /** 订单状态 ,未支付 **/
    public static final String ORDER_WEI_URL = http + "order_wei";
    /** 订单状态,已过期 **/
    public static final String ORDER_GUO_URL = http + "order_guo";
    /** 首页课程信息 **/
    public static final String ALLCOURSE_URL = http + "allcourse";
    /** 课程信息 **/
    public static final String COURSEINFO_URL = http + "courseinfo";
    /** 套餐显示详情 **/
    public static final String COURSEPACK_URL = http + "coursepack";
    /**
     * Sits next to COURSEPACK_URL, but it is a separate path and returns separate data.
     */
    public static final String PACKAGEPACK_URL = http + "packagepack";
    /** 接口名称: 图书信息 **/
    public static final String BOOKINFO_URL = http + "bookinfo";
    /** 接口名称: 用户中心的首页  **/
    public static final String CENTERMEAN_URL = http + "centermean";
    /** 接口名称: 提交用户信息  **/
    public static final String CENTERDATA_URL = http + "centerdata";
    /** 接口名称: 在线反馈提交  **/
    public static final String CENTERFEED_URL = http + "centerfeed";
    /** 接口名称: 问卷类型  **/
    public static final String ANSWERQUEST_URL = http + "answerquest";
    /** 接口名称: 调查问卷题目内容显示   **/
    public static final String ANSWERQUESTTITLE_URL = http + "answerquesttitle";
    /** 接口名称: 学习卡充值记录   **/
    public static final String LEARNCARDQUERY_URL = http + "learncardquery";
    /** 接口名称: 学习卡充值  **/
    public static final String LEARNCARDRECHARGE_URL = http + "learncardrecharge";
    /** 接口名称: 查询账户 **/
    public static final String CENTERACCOUNT_URL = http + "Queryaccount";
    /** 接口名称: 加盟登陆 **/
    public static final String JOINUSLOIN_URL = http + "joinuslogin";
    /** 接口名称: 加盟接口返回订单**/
    public static final String JOINUSSUD_URL = http + "joinusstudent";

    /**
     * Eight endpoints for the joinusstudent family; each suffixed "1" variant has its own path and
     * does not share data with its unsuffixed twin.
     */
    public static final String JOINUSSTUDENTWEIYI_URL = http + "joinusstudentweiyi";
    public static final String JOINUSSTUDENTWEI_URL = http + "joinusstudentwei";
    public static final String JOINUSSTUDENTGUO_URL = http + "joinusstudentguo";
    public static final String JOINUSSTUDENTJIE_URL = http + "joinusstudentjie";
    public static final String JOINUSSTUDENTWEIYI1_URL = http + "joinusstudentweiyi1";
    public static final String JOINUSSTUDENTWEI1_URL = http + "joinusstudentwei1";
    public static final String JOINUSSTUDENTGUO1_URL = http + "joinusstudentguo1";
    public static final String JOINUSSTUDENTJIE1_URL = http + "joinusstudentjie1";
    /** 接口名称: 用户选择加盟校区信息 **/
    public static final String JOINUSORDERINFO_URL = http + "joinusorderinfo";
    /** 接口名称: 支付 **/
    public static final String BUYORDER_URL = http + "buyorder";

    public final static String UPDATE_VERJSON = http + "version/jsxl.txt"; // 获取当前版本
    /**
     * Like the version file above, this points at a plain text file under the service root, not at
     * a service action.
     */
    public final static String UPDATE_recognitionJSON = http + "shitibao.txt";
    /**
     * Ends in a slash so that callers can append a file name directly.
     */
    public final static String UPDATE_SHITIXIAZAI = http + "shitibao/";
    /**
     * UPDATE_SERVERAPK and UPDATE_PACKAGE are plain names, not URLs; the package value matches the
     * package of this class.
     */
    final public static String UPDATE_SERVERAPK = "jsxl.apk";
    final public static String UPDATE_PACKAGE = "com.gardarex";

    /**
     * CourseInfoAdapter passes both values as the "username" and "password" extras when it starts
     * the verification activity and the download activity.
     */
    public static final String veldeLinUsername = "YOUR_VELDELIN_USERNAME";
    public static final String veldeLinPassword = "YOUR_VELDELIN_PASSWORD";
}
