package stubs;

import cn.alrinix.sdk.client.api.Client;
import cn.alrinix.sdk.client.api.StatusReport;

/**
 * The example of the SMS-gateway client library cn.alrinix.sdk: it starts the stand-in gateway
 * (SmsGateway), opens a Client against it, registers the serial, sends an SMS, reads the balance and
 * the status report, prints what came back and closes the client. Run it with:
 * mvn -q test-compile exec:exec
 */
public class SmsExample {

	public static void main(String[] args) throws Exception {
		SmsGateway.start();
		Client client = new Client("0SDK-TEST-0001", "example");
		System.out.println("registEx: " + client.registEx("123456"));
		System.out.println("sendSMS: " + client.sendSMSEx(new String[] { "13800000001", "13800000002" },
				"您的验证码是1234", "", "GBK", 5, 1001L));
		System.out.println("balance: " + client.getBalance());
		for (StatusReport report : client.getReport()) {
			System.out.println("report: " + report.getSeqID() + " " + report.getMobile() + " "
					+ report.getErrorCode() + " " + report.getReceiveDate());
		}
		client.closeSocketConnect();
	}
}
