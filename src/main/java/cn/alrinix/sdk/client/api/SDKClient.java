/*
 * Declares the request operations that Client forwards to. Every method except getVersion takes
 * the software serial number and key as its first two arguments, and Client supplies them from its
 * own fields. Asynchronous sends return a boolean and may take a per-call listener, while
 * synchronous operations return an int result code. Overloads differ only in the optional
 * addSerial, srcCharset, smsId and sendTime arguments.
 */
package cn.alrinix.sdk.client.api;

import cn.alrinix.sdk.client.listener.ReceiveMessageListener;
import cn.alrinix.sdk.common.UtilList;

import java.util.List;

/**
 * 短信发送接口
 * 
 *
 */
public interface SDKClient {

    /**
     * This is the shortest asynchronous form; the longer forms add an smsId string and then a
     * listener for this request.
     */
    public boolean asynSendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset,
            int smsPriority) throws Exception;

    public boolean asynSendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset,
            int smsPriority, String smsId) throws Exception;

    public boolean asynSendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset,
            int smsPriority, String smsId, ReceiveMessageListener rml) throws Exception;

    public int cancelMOForward(String softwareSerialNo, String key);

    public int chargeUp(String softwareSerialNo, String key, String cardno, String cardpass);

    /**
     * Returns a double and may throw; Client exposes only the String form from getBalanceEx.
     */
    public double getBalance(String softwareSerialNo, String key) throws Exception;

    /**
     * 获取余额
     * 
     * @param softwareSerialNo
     * @param key
     * @return
     * @throws Exception
     */
    public String getBalanceEx(String softwareSerialNo, String key) throws Exception;

    public double getEachFee(String softwareSerialNo, String key);

    /**
     * 获取上行MO信息
     * 
     * @return
     * @throws Exception
     */
    public List<MO> getMO(String softwareSerialNo, String key) throws Exception;

    /**
     * 获取上行MO信息扩展方法
     * 
     * @return
     * @throws Exception
     */
    public UtilList getMOEx(String softwareSerialNo, String key) throws Exception;

    /**
     * Client calls this only after its throttle check, at most once per 2000 ms per Client
     * instance.
     */
    public List<StatusReport> getReport(String softwareSerialNo, String key) throws Exception;

    /**
     * Unlike getReport, this declares no checked exception.
     */
    public UtilList getReportEx(String softwareSerialNo, String key);

    public String getVersion();

    public int logout(String softwareSerialNo, String key);

    public int registDetailInfo(String softwareSerialNo, String key, String ename, String linkMan, String linkPhone, String mobile, String email,
            String fax, String address, String postcode);

    /**
     * Client calls registEx, logout and registDetailInfo only after its throttle check, and
     * returns 999 itself when a call is refused.
     */
    public int registEx(String softwareSerialNo, String key, String sdkpass);

    /**
     * The four sendSMS overloads grow by addSerial, then srcCharset, then a long smsId; Client
     * maps its sendSMSEx with smsId to the longest one.
     */
    public int sendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, int smsPriority);

    public int sendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, int smsPriority);

    public int sendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority);

    public int sendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority,
            long smsId);

    /**
     * Takes a charset but no addSerial, unlike the sendSMS forms.
     */
    public int sendSMSEx(String softwareSerialNo, String key, String[] mobiles, String smsContent, String srcCharset, int smsPriority);

    /**
     * 定时群发短信
     * 
     * @param softwareSerialNo
     * @param key
     * @param mobiles
     * @param smsContent
     * @param sendTime
     * @return
     */
    public int sendScheduledSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String sendTime);

    /**
     * 定时群发短信
     * 
     * @param softwareSerialNo
     * @param key
     * @param mobiles
     * @param smsContent
     * @param sendTime
     * @param addSerial
     * @return
     */
    public int sendScheduledSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String sendTime, String addSerial);

    /**
     * 定时群发短信
     * 
     * @param softwareSerialNo
     * @param key
     * @param mobiles
     * @param smsContent
     * @param sendTime
     * @param addSerial
     * @param srcCharset
     * @return
     */
    public int sendScheduledSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String sendTime, String addSerial,
            String srcCharset);

    /**
     * The Ex variant takes srcCharset without addSerial, mirroring sendSMSEx.
     */
    public int sendScheduledSMSEx(String softwareSerialNo, String key, String[] mobiles, String smsContent, String sendTime, String srcCharset);

    /**
     * 修改序列号密码
     * 
     * @param softwareSerialNo
     * @param key
     * @param oldpwd
     * @param newpwd
     * @return
     */
    public int serialPwdUpd(String softwareSerialNo, String key, String oldpwd, String newpwd);

    public int setMOForward(String softwareSerialNo, String key, String url);

    /**
     * Array form of setMOForward, taking several URLs at once.
     */
    public int setMOForwardEx(String softwareSerialNo, String key, String[] url);

}
