/*
 * Builds comma-separated requests for an SMS service account and sends each one through the shared
 * MessageHandler. The requests cover registration, sending, scheduled sending, charging, logout,
 * forwarding, balance, and incoming-message and report queries. Most public methods first
 * normalize their inputs with Verify.propertiesVerify. Each then builds a payload and wraps it
 * with chuliMsg4 or chuliMsg8, which adds a Base64 body and a length-bearing header, followed by a
 * key id and ",SYNC@". The result goes to sendMessage, selectBalance, selectBalanceEx or selectMO,
 * which turn the handler's reply into an int code, a balance or a UtilList of MO or StatusReport
 * records. The handler given to the constructor is the only state shared between calls.
 */
package cn.alrinix.sdk.client.api.impl;

import cn.alrinix.sdk.client.MessageHandler;
import cn.alrinix.sdk.client.api.MO;
import cn.alrinix.sdk.client.api.SDKClient;
import cn.alrinix.sdk.client.api.StatusReport;
import cn.alrinix.sdk.client.listener.ReceiveMessageListener;
import cn.alrinix.sdk.common.SDKErrCode;
import cn.alrinix.sdk.common.SDKProperties;
import cn.alrinix.sdk.common.UtilList;
import cn.alrinix.sdk.communication.util.Base64;
import cn.alrinix.sdk.communication.util.Verify;
import cn.alrinix.sdk.exceptions.ErrorMobilesException;
import cn.alrinix.sdk.exceptions.PropertyMaxLengthException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SDKClientImpl implements SDKClient {

    /**
     * Shared by every method for warnings about rejected input and reply parse failures.
     */
    Log logger = LogFactory.getLog(SDKClientImpl.class);

    /**
     * Sent as the second payload field by registration, logout, detail info, forwarding, balance,
     * MO and report requests.
     */
    private String serviceType = "01";

    /**
     * Every synchronous request calls getResponse on this handler, so a null handler makes those
     * methods throw NullPointerException. Only asynSendSMS checks for null and returns false.
     */
    private MessageHandler messagehandler;

    public SDKClientImpl(MessageHandler messagehandler) {
        this.messagehandler = messagehandler;
    }

    @Override
    public int registEx(String softwareSerialNo, String key, String serialpass) {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        serialpass = Verify.propertiesVerify(serialpass);
        // Payload fields in order: serial number, service type, key, serial password, then a fixed
        // client tag.
        String message = softwareSerialNo.trim() + "," + this.serviceType + "," + key.trim() + "," + serialpass.trim() + ",4.0.4_WebService";
        String keyId = Verify.getSeqID();
        // The frame is the header pattern and typed Base64 body, then keyId, then the "SYNC@"
        // terminator. The same keyId is also the lookup key passed to getResponse.
        String msg = chuliMsg4(message, "SYNC-C001-") + "," + keyId.trim() + ",SYNC@";

        return sendMessage(keyId, msg, 0);
    }

    @Override
    public boolean asynSendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority, String smsId) throws Exception {
        return asynSendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, srcCharset, smsPriority, smsId, null);
    }

    @Override
    public boolean asynSendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority, String smsId, ReceiveMessageListener rml) throws Exception {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        smsContent = Verify.propertiesVerify(smsContent);
        // Here addSerial is capped at 15 through maxLang rather than passed through
        // propertiesVerify. A PropertyMaxLengthException from it is not caught, so it leaves this
        // method, which declares throws Exception.
        addSerial = Verify.maxLang(addSerial, 15, "附加码");
        srcCharset = Verify.propertiesVerify(srcCharset);

        boolean result = false;
        try {
            // A caller id that fails seqIDVerify is replaced with a generated id, so the message
            // is still sent under a different id.
            smsId = Verify.seqIDVerify(smsId);
        } catch (PropertyMaxLengthException e) {
            e.printStackTrace();
            logger.warn("唯一码长度不能大于14位,已将唯一码替换为系统生成唯一码!");
            smsId = Verify.getSeqID();
        }
        // Oversized content returns false without contacting the handler.
        if (isContentOverflow(smsContent)) {
            return result;
        }
        String tmpmobiles = null;
        try {
            tmpmobiles = Verify.mobilesVerify(mobiles);
        } catch (ErrorMobilesException e) {
            logger.warn("目标手机号码不符合规格");
            e.printStackTrace();
            return result;
        }
        // Priority is capped at 5, so 9 becomes 5, while lower values, including negative ones,
        // pass through unchanged. The id appears both here as the fourth field and again after the
        // frame.
        String message = softwareSerialNo.trim() + "," + ((smsPriority > 5) ? 5 : smsPriority) + "," + key.trim() + "," + smsId.trim() + "," + addSerial.trim() + "," + srcCharset.trim() + "," + tmpmobiles.trim() + "," + smsContent.trim();
        String msg = chuliMsg4(message, "SYNC-C002-") + "," + smsId.trim() + ",SYNC@";
        // The result is the handler's own boolean. The shorter overloads pass a null listener.
        result = messagehandler == null ? false : messagehandler.asynSendMessage(smsId, msg, rml);
        return result;
    }

    @Override
    public boolean asynSendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority) throws Exception {
        return asynSendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, srcCharset, smsPriority, null);
    }

    /**
     * Unlike sendSMS, the caller's smsID becomes the handler key after seqIDVerify, and a
     * SEND_TIME_OUT reply is reported as 0.
     */
    public int sendSMS1(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority, long smsID)
    {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        smsContent = Verify.propertiesVerify(smsContent);
        addSerial = Verify.propertiesVerify(addSerial);
        srcCharset = Verify.propertiesVerify(srcCharset);
        int result = -1;
        if (isContentOverflow(smsContent)) {
            return result;
        }
        String tmpmobiles = null;
        try {
            tmpmobiles = Verify.mobilesVerify(mobiles);
        } catch (ErrorMobilesException e1) {
            e1.printStackTrace();
            logger.warn(e1);
            return SDKErrCode.MOBILES_ERROR;
        }
        logger.debug("send mobiles:" + tmpmobiles);
        // The long is turned into its decimal text, so 123L gives "123" and the default 0 gives
        // "0".
        String keyId = "" + smsID;
        try {
            keyId = Verify.seqIDVerify(keyId);
        } catch (PropertyMaxLengthException e) {
            e.printStackTrace();
            logger.warn("唯一码长度不能大于14位,已将唯一码替换为系统生成唯一码!");
            keyId = Verify.getSeqID();
        }
        String message = softwareSerialNo.trim() + "," + ((smsPriority > 5) ? 5 : smsPriority) + "," + key.trim() + "," + keyId.trim() + "," + addSerial.trim() + "," + srcCharset.trim() + "," + tmpmobiles.trim() + "," + smsContent.trim();
        String msg = chuliMsg4(message, "SYNC-C002-") + "," + keyId.trim() + ",SYNC@";
        result = sendMessage(keyId, msg, 0);
        // A timeout becomes 0, so the caller cannot tell it from a reply of 0.
        if (result == SDKErrCode.SEND_TIME_OUT) {
            result = 0;
        }
        return result;
    }

    @Override
    public int sendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority, long smsID) {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        smsContent = Verify.propertiesVerify(smsContent);
        addSerial = Verify.propertiesVerify(addSerial);
        srcCharset = Verify.propertiesVerify(srcCharset);
        int result = -1;
        if (isContentOverflow(smsContent)) {
            return result;
        }
        String tmpmobiles = null;
        try {
            tmpmobiles = Verify.mobilesVerify(mobiles);
        } catch (ErrorMobilesException e1) {
            e1.printStackTrace();
            logger.warn(e1);
            return SDKErrCode.MOBILES_ERROR;
        }
        logger.info("send mobiles:" + tmpmobiles);
        String keyId;
        try {
            // The handler key is the text "5", then seqIDVerify("0"), then "2". It never uses
            // smsID, which only travels inside the payload below.
            keyId = "5" + Verify.seqIDVerify("0") + "2";
        } catch (PropertyMaxLengthException e) {
            e.printStackTrace();
            logger.warn("唯一码长度不能大于14位,已将唯一码替换为系统生成唯一码!");
            keyId = "5" + Verify.getSeqID() + "2";
        }
        // smsID is concatenated as a raw long, so 0L from the shorter overloads is sent as "0".
        String message = softwareSerialNo.trim() + "," + ((smsPriority > 5) ? 5 : smsPriority) + "," + key.trim() + "," + smsID + "," + addSerial.trim() + "," + srcCharset.trim() + "," + tmpmobiles.trim() + "," + smsContent.trim();
        String msg = chuliMsg4(message, "SYNC-C002-") + "," + keyId.trim() + ",SYNC@";
        result = sendMessage(keyId, msg, 0);
        return result;
    }

    @Override
    public int sendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority) {
        // Passes 0L as smsID.
        return sendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, srcCharset, smsPriority, 0L);
    }

    @Override
    public int sendSMSEx(String softwareSerialNo, String key, String[] mobiles, String smsContent, String srcCharset, int smsPriority) {
        // Sends with an empty addSerial.
        return sendSMS(softwareSerialNo, key, mobiles, smsContent, "", srcCharset, smsPriority);
    }

    @Override
    public int sendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String addSerial, int smsPriority) {
        // Defaults the source charset to "GBK".
        return sendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, "GBK", smsPriority);
    }

    @Override
    public int sendSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, int smsPriority) {
        // Goes through sendSMSEx, so addSerial ends up "" and the charset "GBK".
        return sendSMSEx(softwareSerialNo, key, mobiles, smsContent, "GBK", smsPriority);
    }

    @Override
    public int sendScheduledSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String sendTime, String addSerial, String srcCharset)
    {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        smsContent = Verify.propertiesVerify(smsContent);
        sendTime = Verify.propertiesVerify(sendTime);
        addSerial = Verify.propertiesVerify(addSerial);
        srcCharset = Verify.propertiesVerify(srcCharset);
        int result = -1;
        if (isContentOverflow(smsContent)) {
            return result;
        }
        String tmpmobiles = null;
        try {
            tmpmobiles = Verify.mobilesVerify(mobiles);
        } catch (ErrorMobilesException e1) {
            e1.printStackTrace();
            logger.warn(e1);
            return SDKErrCode.MOBILES_ERROR;
        }
        String keyId = Verify.getSeqID();
        // sendTime takes the second field that holds priority in the immediate-send payload. A
        // generated keyId fills both the id field and the frame key.
        String message = softwareSerialNo.trim() + "," + sendTime.trim() + "," + key.trim() + "," + keyId.trim() + "," + addSerial.trim() + "," + srcCharset.trim() + "," + tmpmobiles.trim() + "," + smsContent.trim();
        String msg = chuliMsg4(message, "SYNC-C003-") + "," + keyId + ",SYNC@";
        result = sendMessage(keyId, msg, 0);
        return result;
    }

    @Override
    public int sendScheduledSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String sendTime, String addSerial)
    {
        // Defaults the charset to "GBK".
        return sendScheduledSMS(softwareSerialNo, key, mobiles, smsContent, sendTime, addSerial, "GBK");
    }

    @Override
    public int sendScheduledSMSEx(String softwareSerialNo, String key, String[] mobiles, String smsContent, String sendTime, String srcCharset)
    {
        // Sends with an empty addSerial.
        return sendScheduledSMS(softwareSerialNo, key, mobiles, smsContent, sendTime, "", srcCharset);
    }

    @Override
    public int sendScheduledSMS(String softwareSerialNo, String key, String[] mobiles, String smsContent, String sendTime)
    {
        // Goes through the six-argument overload, ending with addSerial "" and charset "GBK".
        return sendScheduledSMS(softwareSerialNo, key, mobiles, smsContent, sendTime, "");
    }

    @Override
    public int chargeUp(String softwareSerialNo, String key, String cardNo, String cardPass) {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        cardNo = Verify.propertiesVerify(cardNo);
        cardPass = Verify.propertiesVerify(cardPass);
        // Field order is serial number, card number, key, card password, which keeps key in the
        // third position as in the other payloads.
        String message = softwareSerialNo.trim() + "," + cardNo.trim() + "," + key.trim() + "," + cardPass.trim();
        String keyId = Verify.getSeqID();
        String msg = chuliMsg4(message, "SYNC-C004-") + "," + keyId.trim() + ",SYNC@";
        return sendMessage(keyId, msg, 0);
    }

    @Override
    public int logout(String softwareSerialNo, String key) {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        // Logout carries only serial number, service type and key, under type C005.
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim();
        String keyId = Verify.getSeqID();
        String msg = chuliMsg4(message, "SYNC-C005-") + "," + keyId + ",SYNC@";
        return sendMessage(keyId, msg, 0);
    }

    @Override
    public int registDetailInfo(String softwareSerialNo, String key, String eName, String linkMan, String phoneNum, String mobile, String email, String fax, String address, String postcode)
    {
        // These detail fields are checked for null, empty and maximum length before sending, each
        // failure returning -1. softwareSerialNo and key are not checked here.
        if ((eName == null) || (linkMan == null) || (phoneNum == null) || (mobile == null) || (email == null) || (fax == null) || (address == null) || (postcode == null))
        {
            return -1;
        }
        if (("".equals(eName)) || ("".equals(linkMan)) || ("".equals(phoneNum)) || ("".equals(mobile)) || ("".equals(email)) || ("".equals(fax)) || ("".equals(address)) || ("".equals(postcode)))
        {
            return -1;
        }
        // Each limit is inclusive. For example, a postcode of "1234567" (7 characters, over the
        // limit of 6) returns -1 before any request is built.
        if ((linkMan.length() > 20) || (eName.length() > 255) || (phoneNum.length() > 20) || (mobile.length() > 20) || (email.length() > 60) || (fax.length() > 20) || (address.length() > 80) || (postcode.length() > 6))
        {
            return -1;
        }
        String tmpmobiles = "";
        try {
            // A single mobile string is validated here, and any rejection returns MOBILES_ERROR.
            tmpmobiles = Verify.mobilesVerify(mobile);
        } catch (ErrorMobilesException e1) {
            e1.printStackTrace();
            logger.warn(e1);
            return SDKErrCode.MOBILES_ERROR;
        }
        // The payload has eleven fields and uses the verified mobile rather than the raw argument.
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim() + "," + eName.trim() + "," + linkMan.trim() + "," + phoneNum.trim() + "," + tmpmobiles.trim() + "," + email.trim() + ","
                + fax.trim() + "," + address.trim() + "," + postcode.trim();
        String keyId = Verify.getSeqID();
        String msg = chuliMsg4(message, "SYNC-C006-") + "," + keyId + ",SYNC@";
        return sendMessage(keyId, msg, 0);
    }

    @Override
    public int serialPwdUpd(String softwareSerialNo, String key, String serialPwd, String serialPwdNew) {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        try {
            // A PropertyMaxLengthException is only logged, so execution continues and the explicit
            // length check below decides.
            serialPwdNew = Verify.maxLang(serialPwdNew, 6, "新密码长度");
        } catch (PropertyMaxLengthException e1) {
            logger.warn("新密码长度必须小于6位");
            e1.printStackTrace();
        }
        // For example, "1234567" (7 characters) returns -1 without any request.
        if (serialPwdNew.length() > 6) {
            return -1;
        }
        try {
            // The new password must parse as an int. "12ab" or "" returns NUMBERFORMAT_ERROR,
            // while "-12" passes this check.
            Integer.parseInt(serialPwdNew);
        } catch (NumberFormatException e) {
            logger.warn("修改的密码必须为数字!");
            e.printStackTrace();
            return SDKErrCode.NUMBERFORMAT_ERROR;
        }
        // The old password is trimmed directly without going through propertiesVerify.
        String message = softwareSerialNo.trim() + "," + serialPwd.trim() + "," + key.trim() + "," + serialPwdNew.trim();

        String keyId = Verify.getSeqID();
        String msg = chuliMsg4(message, "SYNC-C007-") + "," + keyId + ",SYNC@";
        return sendMessage(keyId, msg, 0);
    }

    @Override
    public int setMOForward(String softwareSerialNo, String key, String forwardMobile)
    {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        forwardMobile = Verify.propertiesVerify(forwardMobile);

        String tmpmobiles = null;
        try {
            // Only the single forwarding number is validated, and a rejection returns
            // MOBILES_ERROR before any request.
            tmpmobiles = Verify.mobilesVerify(forwardMobile);
        } catch (ErrorMobilesException e1) {
            e1.printStackTrace();
            logger.warn(e1);
            return SDKErrCode.MOBILES_ERROR;
        }
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim() + "," + tmpmobiles.trim();

        String keyId = Verify.getSeqID();
        String msg = chuliMsg4(message, "SYNC-C009-") + "," + keyId + ",SYNC@";
        return sendMessage(keyId, msg, 0);
    }

    @Override
    public int setMOForwardEx(String softwareSerialNo, String key, String[] forwardMobile) {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        StringBuilder mobilesBuilder = new StringBuilder();
        String tmpmobiles = null;
        // Each number is validated separately and followed by a comma. The first invalid one
        // aborts the whole call with MOBILES_ERROR.
        for (String mobile : forwardMobile) {
            try {
                mobilesBuilder.append(Verify.mobilesVerify(mobile));
            } catch (ErrorMobilesException e1) {
                e1.printStackTrace();
                logger.warn(e1);
                return SDKErrCode.MOBILES_ERROR;
            }
            mobilesBuilder.append(",");
        }
        // Drops the trailing comma, so ["a","b"] gives "a,b". An empty array leaves the builder
        // empty, and deleteCharAt(-1) then throws StringIndexOutOfBoundsException.
        mobilesBuilder.deleteCharAt(mobilesBuilder.length() - 1);
        tmpmobiles = mobilesBuilder.toString();
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim() + "," + tmpmobiles.trim();
        String keyId = Verify.getSeqID();
        String msg = chuliMsg4(message, "SYNC-C010-") + "," + keyId + ",SYNC@";
        return sendMessage(keyId, msg, 0);
    }

    @Override
    public int cancelMOForward(String softwareSerialNo, String key) {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim();
        String keyId = Verify.getSeqID();
        // Cancelling uses type C008 and the same three-field payload as logout.
        String msg = chuliMsg4(message, "SYNC-C008-") + "," + keyId + ",SYNC@";
        return sendMessage(keyId, msg, 0);
    }

    @Override
    public double getBalance(String softwareSerialNo, String key) throws Exception {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim();
        String keyId = Verify.getSeqID();
        String msg = chuliMsg4(message, "SYNC-C011-") + "," + keyId + ",SYNC@";
        // selectBalance returns 0.0 both for a non-numeric reply and for any exception, so a zero
        // balance and a failure look the same.
        return selectBalance(keyId, msg, 0);
    }

    @Override
    public String getBalanceEx(String softwareSerialNo, String key) throws Exception {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim();
        String keyId = Verify.getSeqID();
        String msg = chuliMsg4(message, "SYNC-C011-") + "," + keyId + ",SYNC@";
        // Returns the numeric text as received, "308" when the check fails, or "" when an
        // exception occurs.
        return selectBalanceEx(keyId, msg, 0);
    }

    @Override
    public double getEachFee(String softwareSerialNo, String key) {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim();
        String keyId = Verify.getSeqID();
        String msg = chuliMsg4(message, "SYNC-C012-") + "," + keyId + ",SYNC@";
        // Uses the same numeric reply parsing as getBalance, but request type C012.
        return selectBalance(keyId, msg, 0);
    }

    @Override
    public List<MO> getMO(String softwareSerialNo, String key) throws Exception {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        List<MO> moAList = new ArrayList<MO>();
        // Fetches a single page only and ignores haveNext. A null UtilList yields an empty list
        // rather than null.
        UtilList ul = getMOEx(softwareSerialNo.trim(), key.trim());
        for (int index = 0; (ul != null) && (index < ul.size()); index++) {
            MO mo = (MO) ul.get(index);
            moAList.add(mo);
        }
        return moAList;
    }

    @Override
    public UtilList getMOEx(String softwareSerialNo, String key) throws Exception {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim();

        String keyId = Verify.getSeqID();
        String msg = chuliMsg8(message, "MOANDRPT-C013-") + "," + keyId + ",SYNC@";
        // chuliMsg8 is used because the "MOANDRPT" prefix has eight letters, which the four-letter
        // header of chuliMsg4 would not describe.
        return selectMO(keyId, msg, 0);
    }

    @Override
    public List<StatusReport> getReport(String softwareSerialNo, String key) throws Exception {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        ArrayList<StatusReport> reportAList = new ArrayList<StatusReport>();
        UtilList ul = getReportEx(softwareSerialNo.trim(), key.trim());
        for (int index = 0; (ul != null) && (index < ul.size()); index++) {
            StatusReport statusReport = (StatusReport) ul.get(index);
            reportAList.add(statusReport);
        }
        return reportAList;
    }

    @Override
    public UtilList getReportEx(String softwareSerialNo, String key) {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        String message = softwareSerialNo.trim() + "," + this.serviceType.trim() + "," + key.trim();
        String keyId = Verify.getSeqID();
        String msg = chuliMsg8(message, "MOANDRPT-C014-") + "," + keyId + ",SYNC@";
        // Shares selectMO with getMOEx. The parser is chosen by the reply's R001 or R002 tag, not
        // by this request's type.
        return selectMO(keyId, msg, 0);
    }

    @Override
    public String getVersion() {
        return SDKProperties.version;
    }

    /**
     * 判断内容是否长度溢出
     *
     * @param smsText
     * @return 内容是否溢出
     */
    private boolean isContentOverflow(String smsText) {
        // Equal character and default-charset byte counts mean every character is single-byte,
        // which allows 1000. Otherwise the limit is 500. For example, 600 ASCII characters pass,
        // but 600 characters containing one double-byte character overflow.
        if (smsText.length() == smsText.getBytes().length) {
            if (smsText.length() > 1000) {
                logger.info("短信内容长度越界，汉字不能超过500字及符号，英文不能超过1000个字母及符号！");
                return true;
            }
        } else if (smsText.length() > 500) {
            logger.info("短信内容长度越界，汉字不能超过500字及符号，英文不能超过1000个字母及符号！");
            return true;
        }
        return false;
    }

    private UtilList getMOList(String data) {
        UtilList ul = null;
        // The Base64 reply is decoded and split on commas. A first field of "0" means no records
        // and returns null.
        String[] datas = Base64.base64ToStr(data).split(",");
        if ((datas == null) || (datas[0].equals("0")))
            return null;
        ul = new UtilList();
        // With four or more fields, field 1 equal to 1 sets haveNext and field 3 holds the
        // records. With three or fewer fields, an empty UtilList is returned.
        if (datas.length > 3) {
            ul.setHaveNext(Integer.parseInt(datas[1]) == 1);
            // Records are separated by ';' and a record's own fields by '.'. Both are turned into
            // commas so each can be split.
            datas[3] = datas[3].replace(";", ",");
            String[] mos = datas[3].split(",");
            for (int i = 0; (mos != null) && (i < mos.length); i++) {
                MO mo = new MO();
                mos[i] = mos[i].replace(".", ",");
                String[] aMO = mos[i].split(",");
                // Uses record fields 2, 3, 5, 7, 8 and 9. A record with fewer than ten fields
                // throws ArrayIndexOutOfBoundsException, which selectMO catches, returning null
                // for the whole list.
                mo.setAddSerial(aMO[5]);
                mo.setAddSerialRev(aMO[7]);
                mo.setMobileNumber(aMO[8]);
                mo.setSentTime(aMO[3]);
                mo.setSmsContent(aMO[2]);
                mo.setChannelnumber(aMO[9]);
                ul.add(mo);
            }
        }
        return ul;
    }

    private UtilList getRptList(String data) {
        UtilList ul = null;
        // Uses the same outer layout as getMOList: field 0 "0" means none, field 1 is the
        // more-pages flag and field 3 holds the records.
        String[] datas = Base64.base64ToStr(data).split(",");
        if ((datas == null) || (datas[0].equals("0")))
            return null;
        ul = new UtilList();
        if (datas.length > 3) {
            ul.setHaveNext(Integer.parseInt(datas[1]) == 1);
            datas[3] = datas[3].replace(";", ",");
            String[] rpts = datas[3].split(",");
            for (int i = 0; (rpts != null) && (i < rpts.length); i++) {
                StatusReport rpt = new StatusReport();
                rpts[i] = rpts[i].replace(".", ",");
                String[] aRpt = rpts[i].split(",");
                // Uses record fields 0 and 2 to 8. Fields 4 and 5 are parsed as int and long, so
                // non-numeric text throws, and selectMO then returns null.
                rpt.setErrorCode(aRpt[0]);
                rpt.setMemo(aRpt[2]);
                rpt.setMobile(aRpt[8]);
                rpt.setReceiveDate(aRpt[3]);
                rpt.setReportStatus(Integer.parseInt(aRpt[4]));
                rpt.setSeqID(Long.parseLong(aRpt[5]));
                rpt.setServiceCodeAdd(aRpt[6]);
                rpt.setSubmitDate(aRpt[7]);
                ul.add(rpt);
            }
        }
        return ul;
    }

    // Base64-encodes the GBK bytes of msg and prefixes it with a pattern matching the typed payload
    private String chuliMsg4(String msg, String type) {
        String message = "";
        try {
            message = Base64.base64Str(msg.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Line breaks are stripped so the counted length matches only the Base64 characters.
        message = message.replace("\r\n", "").replace("\n", "");
        int msgLength = message.length();
        message = type + message;
        // For example, a 12-character Base64 body gives the header
        // "[A-Z]{4}\-C\d{3}-[A-Z|0-9|a-z|+|/|=]{12}". This matches a prefix such as "SYNC-C001-"
        // followed by exactly 12 body characters.
        String temp = "[A-Z]{4}\\-C\\d{3}-[A-Z|0-9|a-z|+|/|=]{" + msgLength + "}";
        return temp + "," + message;
    }

    /**
     * Works the same as chuliMsg4, except the header expects eight uppercase letters, as in
     * "MOANDRPT-C013-".
     */
    private String chuliMsg8(String msg, String type) {
        String message = "";
        try {
            message = Base64.base64Str(msg.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        message = message.replace("\r\n", "").replace("\n", "");
        int msgLength = message.length();
        message = type + message;
        String temp = "[A-Z]{8}\\-C\\d{3}-[A-Z|0-9|a-z|+|/|=]{" + msgLength + "}";
        return temp + "," + message;
    }

    private int sendMessage(String key, String message, int sendTimes) {
        int resp;
        String response = messagehandler.getResponse(key, message);
        try {
            // A reply that is not an integer, such as "12a" or null, becomes SERVER_DATA_ERR
            // instead of throwing.
            resp = Integer.parseInt(response);
        } catch (NumberFormatException e) {
            logger.warn(e);
            resp = SDKErrCode.SERVER_DATA_ERR;
        }
        return resp;
    }

    private double selectBalance(String key, String message, int sendTimes) {
        double state = 0.0D;
        try {
            // Only the text before the first comma of the reply is considered.
            String returnValue = messagehandler.getResponse(key, message).split(",")[0];
            // The check pattern is sized to the value, so "12.5" is checked against "[0-9|.]{4}".
            // A value that passes but still fails parseDouble, such as "1.2.3", is caught and
            // leaves 0.0.
            if (messagehandler.isSuccCheckData("[0-9|.]{" + returnValue.length() + "}", returnValue)) {
                state = Double.parseDouble(returnValue);
            } else
                state = 0.0D;
        } catch (Exception e) {
        }

        return state;
    }

    private String selectBalanceEx(String key, String message, int sendTimes) {
        String state = "";
        try {
            String returnValue = messagehandler.getResponse(key, message).split(",")[0];
            // Same check as selectBalance, but the text is returned unchanged instead of parsed.
            if (messagehandler.isSuccCheckData("[0-9|.]{" + returnValue.length() + "}", returnValue))
                state = returnValue;
            else
                state = "308";
        } catch (Exception e) {
        }

        return state;
    }

    private UtilList selectMO(String key, String message, int sendTimes) {
        UtilList list = null;
        // Dots are turned into commas before splitting, and element 1 must carry the
        // four-character tag. This line is outside the try, so a failing getResponse is not caught
        // here.
        String[] respDatas = messagehandler.getResponse(key, message).replace(".", ",").split(",");
        try {
            // substring(5) skips the four-character tag and one separator, leaving the Base64
            // data. Tags other than R001 or R002 leave the list null.
            if ("R001".equals(respDatas[1].substring(0, 4))) {
                list = getMOList(respDatas[1].substring(5, respDatas[1].length()));
            } else if ("R002".equals(respDatas[1].substring(0, 4)))
                list = getRptList(respDatas[1].substring(5, respDatas[1].length()));
        } catch (Exception e) {
            logger.warn(e);
            // On any parse failure, every reply field is logged and null is returned.
            for (String respData : respDatas) {
                logger.info("返回的错误码是:" + respData);
            }
        }
        return list;
    }

    public String getMOString(String softwareSerialNo, String key) throws Exception {
        softwareSerialNo = Verify.propertiesVerify(softwareSerialNo);
        key = Verify.propertiesVerify(key);
        ArrayList<MO> moAList = new ArrayList<MO>();
        UtilList ul = null;
        // Keeps requesting pages while the last page set haveNext, and stops at the first null
        // list.
        do {
            ul = getMOEx(softwareSerialNo.trim(), key.trim());
            if (ul != null) {
                for (Object object : ul) {
                    moAList.add((MO) object);
                }
            } else
                break;
        } while (ul.isHaveNext());
        String contentString = "";
        for (MO object : moAList) {
            // Each record becomes addSerial, addSerialRev, channel, mobile, sent time, Base64 of
            // the GBK content, then "@" after a final comma, for example "a,b,c,d,e,QUJD,@". The
            // content is Base64-encoded so any commas inside it cannot break the fields.
            contentString = contentString + object.getAddSerial() + "," + object.getAddSerialRev() + "," + object.getChannelnumber() + "," + object.getMobileNumber() + "," +
                    object.getSentTime() + "," + Base64.base64Str(object.getSmsContent().getBytes("GBK")) + "," + "@";
        }
        return contentString;
    }
}
