/*
 * Builds a machine identifier. It runs the platform's network-configuration command, picks a MAC
 * address out of the text output, and passes it to Encryption.getEncryptedString. getSecurityCode
 * chooses the branch by the prefix of os.name. Each parser first finds a local IP address, from
 * getLocalHost or else by scanning the network interfaces. The Linux and Windows parsers then use
 * that address to find the matching adapter block. Parse failures reach callers as IOException.
 */
package cn.alrinix.sdk.communication.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.StringTokenizer;

public final class SecurityCode {
	public static final String OS_WINDOWS = "windows";

	public static final String OS_LINUX = "linux";

	public static final String OS_SOLARIS = "sunos";

	public static final String OS_AIX = "aix";

	public static final String getSecurityCode() throws IOException {
		String os = System.getProperty("os.name");

		Encryption enc = new Encryption();

		try {
			// The match is on the lowercased prefix, so "Windows 10" selects this branch; a name
			// matching none of the four prefixes ends in the IOException below.
			if (os.toLowerCase().startsWith(OS_WINDOWS)) {
				return enc.getEncryptedString(windowsParseMacAddress(windowsRunIpConfigCommand()));
			} else if (os.toLowerCase().startsWith(OS_LINUX)) {
				return enc.getEncryptedString(linuxParseMacAddress(linuxRunIfConfigCommand()));
			} else if (os.toLowerCase().startsWith(OS_SOLARIS)) {
				return enc.getEncryptedString(solarisParseMacAddress(solarisRunIfConfigCommand()));
			} else if (os.toLowerCase().startsWith(OS_AIX)) {
				return enc.getEncryptedString(aixParseMacAddress(aixRunIfConfigCommand()));
			} else {
				throw new IOException("unknown operating system: " + os);
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
			// ParseException is wrapped so callers deal with IOException only; only the message is
			// carried over.
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * Once a local IP is found, output lines are scanned in order. The last 17-char value after
	 * "HWaddr" is remembered, and it is returned at the first later line that contains the local
	 * IP. The result is therefore the MAC in the header of the block whose inet line holds that
	 * address.
	 */
	private static final String linuxParseMacAddress(String ipConfigResponse) throws ParseException {
		String localHost = null;

		try {
			localHost = java.net.InetAddress.getLocalHost().getHostAddress();
			if (localHost.length() > 15)
				localHost = getIpv6(localHost);
			// Throwing here jumps into the catch below, so a loopback or all-zero address falls
			// back to the interface scan.
			if (localHost.startsWith("127.0.") || localHost.startsWith("0.0."))
				throw new Exception();
		} catch (Exception uhe) {
			localHost = null;
			java.util.Enumeration<?> em;
			try {
				em = java.net.NetworkInterface.getNetworkInterfaces();
			} catch (Exception e) {
				throw new ParseException("getNetworkInterfaces() error!(Emay sdk)", 0);
			}
			while (em.hasMoreElements()) {
				java.net.NetworkInterface ni = (java.net.NetworkInterface) em.nextElement();
				java.util.Enumeration<?> em1 = ni.getInetAddresses();
				while (em1.hasMoreElements()) {
					java.net.InetAddress ia = (java.net.InetAddress) em1.nextElement();
					// No break follows a match, so the last non-loopback site-local address of the
					// last interface scanned is the one kept.
					if (!ia.isLoopbackAddress()) {
						if (ia.isSiteLocalAddress()) {
							localHost = ia.getHostAddress();
						}
					}
				}
			}
		}
		if (localHost == null)
			throw new ParseException("迭代全部ip失败!", 0);
		StringTokenizer tokenizer = new StringTokenizer(ipConfigResponse, "\n");
		String lastMacAddress = null;
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken().trim();
			boolean containsLocalHost = false;
			if (line.indexOf(localHost) >= 0)
				containsLocalHost = true;
			if (containsLocalHost && (lastMacAddress != null))
				return lastMacAddress;

			// "HWaddr" is 6 chars, so +6 starts right after it: in "... HWaddr 00:11:22:33:44:55"
			// the trimmed rest is the 17-char address.
			int macAddressPosition = line.indexOf("HWaddr");
			if (macAddressPosition < 0) {
				continue;
			}
			String macAddressCandidate = line.substring(macAddressPosition + 6).trim();
			if (linuxIsMacAddress(macAddressCandidate)) {
				lastMacAddress = macAddressCandidate;
				continue;
			}
		}

		ParseException ex = new ParseException("cannot read MAC address for " + localHost + " from ["
				+ ipConfigResponse + "]", 0);
		ex.printStackTrace();
		throw ex;
	}

	private static final boolean linuxIsMacAddress(String macAddressCandidate) {
		// Only the length is checked; six two-digit groups with five separators make 17 chars.
		return macAddressCandidate.length() == 17;
	}

	private static final String linuxRunIfConfigCommand() throws IOException {
		Process p;
		try {
			// If plain "ifconfig" cannot be started from the PATH, the absolute path is tried; a
			// second failure propagates as IOException.
			p = Runtime.getRuntime().exec("ifconfig");
		} catch (IOException ex) {
			p = Runtime.getRuntime().exec("/sbin/ifconfig");
		}
		// Output is read one byte at a time to end of stream, and each byte becomes one char with
		// no charset decoding.
		InputStream stdoutStream = new BufferedInputStream(p.getInputStream());

		StringBuffer buffer = new StringBuffer();
		while (true) {
			int c = stdoutStream.read();
			if (c == -1) {
				break;
			}
			buffer.append((char) c);
		}
		String outputText = buffer.toString();

		stdoutStream.close();

		return outputText;
	}

	/**
	 * Windows takes a different route: the adapter's "Physical Address" line comes before its IP
	 * lines. So the last address seen is returned as soon as a line ends with the local IP.
	 */
	private static final String windowsParseMacAddress(String ipConfigResponse) throws ParseException {
		String localHost = null;

		try {
			localHost = java.net.InetAddress.getLocalHost().getHostAddress();
			if (localHost.length() > 15)
				localHost = getIpv6(localHost);
			if (localHost.startsWith("127.0.") || localHost.startsWith("0.0."))
				throw new Exception();
		} catch (Exception uhe1) {
			localHost = null;
			java.util.Enumeration<?> em;
			try {
				em = java.net.NetworkInterface.getNetworkInterfaces();
			} catch (Exception e) {
				throw new ParseException("getNetworkInterfaces() error!(Emay sdk)", 0);
			}
			while (em.hasMoreElements()) {
				java.net.NetworkInterface ni = (java.net.NetworkInterface) em.nextElement();
				java.util.Enumeration<?> em1 = ni.getInetAddresses();
				while (em1.hasMoreElements()) {
					java.net.InetAddress ia = (java.net.InetAddress) em1.nextElement();
					// Each interface overwrites localHost, so the value kept belongs to the last
					// interface enumerated. It is that interface's first address not starting with
					// 127.0. or 0.0., or null if it has none.
					localHost = ia.getHostAddress();
					if ((localHost != null))
						if (localHost.startsWith("127.0.") || localHost.startsWith("0.0.")) {
							localHost = null;
						}
					if (localHost != null)
						break;
				}
			}
		}
		if (localHost == null) {
			throw new ParseException("getNetworkInterfaces() error!localHost is null(Emay sdk)", 0);
		}
		StringTokenizer tokenizer = new StringTokenizer(ipConfigResponse, "\n");

		String lastMacAddress = null;

		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken().trim();

			if (line.endsWith(localHost) && (lastMacAddress != null)) {
				return lastMacAddress;
			}

			if (line.indexOf("Physical Address") >= 0) {
				// The value follows the first colon, e.g. "Physical Address. . . :
				// 00-11-22-33-44-55" yields the 17-char dashed form.
				int macAddressPosition = line.indexOf(":");
				if (macAddressPosition < 0) {
					continue;
				}
				String macAddressCandidate = line.substring(macAddressPosition + 1).trim();
				if (windowsIsMacAddress(macAddressCandidate)) {
					lastMacAddress = macAddressCandidate;
				}

				continue;
			}
		}

		ParseException ex = new ParseException("cannot read MAC address from [" + ipConfigResponse + "]", 0);
		ex.printStackTrace();

		throw ex;
	}

	private static final boolean windowsIsMacAddress(String macAddressCandidate) {
		if (macAddressCandidate.length() != 17)
			return false;

		return true;
	}

	private static final String windowsRunIpConfigCommand() throws IOException {
		Process p = Runtime.getRuntime().exec("ipconfig /all");
		InputStream stdoutStream = new BufferedInputStream(p.getInputStream());

		StringBuffer buffer = new StringBuffer();
		while (true) {
			int c = stdoutStream.read();
			if (c == -1) {
				break;
			}
			buffer.append((char) c);
		}
		String outputText = buffer.toString();

		stdoutStream.close();

		return outputText;
	}

	/**
	 * Here the local IP only has to exist; it is not matched against the output. The first value
	 * after "ether" that is 14 to 17 chars long is returned, whatever interface it belongs to.
	 */
	private static final String solarisParseMacAddress(String ipConfigResponse) throws ParseException {
		String localHost = null;
		try {
			localHost = java.net.InetAddress.getLocalHost().getHostAddress();
			if (localHost.length() > 15)
				localHost = getIpv6(localHost);
			if (localHost.startsWith("127.0.") || localHost.startsWith("0.0."))
				throw new Exception();
		} catch (Exception e) {
			localHost = null;
			java.util.Enumeration<?> em;
			try {
				em = java.net.NetworkInterface.getNetworkInterfaces();
			} catch (Exception e1) {
				throw new ParseException("getNetworkInterfaces() error!(Emay sdk)", 0);
			}
			while (em.hasMoreElements()) {
				java.net.NetworkInterface ni = (java.net.NetworkInterface) em.nextElement();
				java.util.Enumeration<?> em1 = ni.getInetAddresses();
				while (em1.hasMoreElements()) {
					java.net.InetAddress ia = (java.net.InetAddress) em1.nextElement();
					// As in the Windows parser, the surviving address comes from the last
					// interface enumerated, or is null.
					localHost = ia.getHostAddress();
					if ((localHost != null))
						if (localHost.startsWith("127.0.") || localHost.startsWith("0.0.")) {
							localHost = null;
						}
					if (localHost != null)
						break;
				}
			}
		}
		if (localHost == null) {
			throw new ParseException("getNetworkInterfaces() error!localHost is null(Emay sdk)", 0);
		}

		StringTokenizer tokenizer = new StringTokenizer(ipConfigResponse, "\n");
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken().trim();

			int macAddressPosition = line.indexOf("ether");
			if (macAddressPosition < 0) {
				continue;
			}
			// "ether" is 5 chars, plus the separating space, so +6 lands on the address itself.
			String macAddressCandidate = line.substring(macAddressPosition + 6).trim();
			if (solarisIsMacAddress(macAddressCandidate)) {
				return macAddressCandidate;
			}

			continue;
		}

		ParseException ex = new ParseException("cannot read MAC address for " + localHost + " from ["
				+ localHost + "]", 0);
		ex.printStackTrace();
		throw ex;
	}

	private static final String aixParseMacAddress(String ipConfigResponse) throws ParseException {
		String localHost = null;
		try {
			localHost = java.net.InetAddress.getLocalHost().getHostAddress();
			if (localHost.length() > 15)
				localHost = getIpv6(localHost);
			if (localHost.startsWith("127.0.") || localHost.startsWith("0.0."))
				throw new Exception();
		} catch (Exception e) {
			localHost = null;
			java.util.Enumeration<java.net.NetworkInterface> em;
			try {
				em = java.net.NetworkInterface.getNetworkInterfaces();
			} catch (Exception e1) {
				throw new ParseException("getNetworkInterfaces() error!(Emay sdk)", 0);
			}
			while (em.hasMoreElements()) {
				java.net.NetworkInterface ni = (java.net.NetworkInterface) em.nextElement();
				java.util.Enumeration<java.net.InetAddress> em1 = ni.getInetAddresses();
				while (em1.hasMoreElements()) {
					java.net.InetAddress ia = (java.net.InetAddress) em1.nextElement();
					localHost = ia.getHostAddress();
					if ((localHost != null))
						if (localHost.startsWith("127.0.") || localHost.startsWith("0.0.")) {
							localHost = null;
						}
					if (localHost != null)
						break;
				}
			}
		}
		if (localHost == null) {
			throw new ParseException("getNetworkInterfaces() error!localHost is null(Emay sdk)", 0);
		}

		StringTokenizer tokenizer = new StringTokenizer(ipConfigResponse, "\n");
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken().trim();

			// The first line holding "en0" past its "flags=" header gives the value; interfaces with
			// other names are never read.
			int macAddressPosition = line.indexOf("en0");
			if (macAddressPosition < 0 || line.indexOf("flags=") >= 0) {
				continue;
			}
			// The eight chars starting 10 past the match are taken and trimmed; padding inside
			// that window leaves fewer than 8 chars, and the line is skipped.
			String macAddressCandidate = line.substring(macAddressPosition + 10, macAddressPosition + 18).trim();
			if (aixIsMacAddress(macAddressCandidate)) {
				return macAddressCandidate;
			}

			continue;
		}

		ParseException ex = new ParseException("cannot read MAC address for " + localHost + " from ["
				+ localHost + "]", 0);
		ex.printStackTrace();
		throw ex;
	}

	private static final boolean aixIsMacAddress(String macAddressCandidate) {
		if (macAddressCandidate.length() != 8)
			return false;
		return true;
	}

	private static final boolean solarisIsMacAddress(String macAddressCandidate) {
		// The range 14 to 17 also admits addresses printed with some groups shorter than two
		// digits.
		if (macAddressCandidate.length() < 14 || macAddressCandidate.length() > 17)
			return false;
		return true;
	}

	private static final String solarisRunIfConfigCommand() throws IOException, ParseException {
		Process p;
		try {
			// A failure to start the command is reported as ParseException, not IOException.
			p = Runtime.getRuntime().exec("ifconfig -a");
		} catch (IOException ex) {
			throw new ParseException("parse solaris Mac address error", 0);
		}
		InputStream stdoutStream = new BufferedInputStream(p.getInputStream());

		StringBuffer buffer = new StringBuffer();
		while (true) {
			int c = stdoutStream.read();
			if (c == -1) {
				break;
			}
			buffer.append((char) c);
		}
		String outputText = buffer.toString();

		stdoutStream.close();

		return outputText;
	}

	private static final String aixRunIfConfigCommand() throws IOException, ParseException {
		Process p;
		try {
			p = Runtime.getRuntime().exec("ifconfig -a");
		} catch (IOException ex) {
			throw new ParseException("parse aix Mac address error", 0);
		}
		InputStream stdoutStream = new BufferedInputStream(p.getInputStream());

		StringBuffer buffer = new StringBuffer();
		while (true) {
			int c = stdoutStream.read();
			if (c == -1) {
				break;
			}
			buffer.append((char) c);
		}
		String outputText = buffer.toString();

		stdoutStream.close();

		return outputText;
	}

	/**
	 * Rewrites an IPv6 text form by folding the first run of two or more "0" groups into "::".
	 * Trace "fe80:0:0:0:1:2:3:4": "fe80:" is kept, three zeros are counted, and "1" then appends
	 * ":1:". Adding "2:3:4:" and dropping the last colon gives "fe80::1:2:3:4".
	 */
	private static final String getIpv6(String localHost) {
		StringTokenizer tokenizer = new StringTokenizer(localHost, ":");
		String result = "";
		String separator = ":";
		int zeroCount = 0;
		int compressed = 0;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim();
			// Once compressed is 1, later zero groups fall through to the plain append, so only
			// one run is ever folded.
			if (token.equals("0") && compressed == 0) {
				zeroCount++;
			} else if (zeroCount > 1 && compressed == 0) {
				result += separator + token + ":";
				zeroCount = 0;
				compressed = 1;
			} else if (zeroCount == 1 && compressed == 0) {
				// A lone zero group is put back before the group that follows it, once.
				result += "0" + ":" + token + ":";
				zeroCount = 0;
			} else {
				result += token + ":";
			}
		}
		result = result.substring(0, result.length() - 1);

		// A leading zero run leaves a single colon in front, e.g. "0:0:0:0:0:0:0:1" becomes ":1",
		// so another colon is added to give "::1".
		if (result.substring(0, 1).equals(":")) {
			result = ":" + result;

		}
		return result;
	}

	public static final void main(String[] args) {
		try {
			// Runs only the Linux path and throws away the result; it serves as a manual check of
			// command and parsing.
			linuxIsMacAddress(linuxParseMacAddress(linuxRunIfConfigCommand()));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
