/*
 * Describes one site entry. Name, host, url, token, index and the enabled flag are plain stored
 * fields, and every other getter reads a string from the first list in CipherUtil.siteValues. Each
 * of those getters reads one of two neighbouring positions, picking the first when alternate is
 * true and the second when it is false, so the alternate flag alone decides which of two site
 * profiles the object answers for. The first list must already hold every position a getter reads,
 * up to 34 for getPageUrl, or get throws IndexOutOfBoundsException.
 */
package app.task.model;

import app.task.core.CipherUtil;

public class SiteConfig {
	private String name = "";
	private boolean alternate;
	private boolean enabled;
	private String host = "";
	private String url = "";
	private String token = "";
	private int index = 0;

	public SiteConfig() {
	}

	public void setName(String n) {
		name = n;
	}

	public void setAlternate(boolean b) {
		alternate = b;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public void setHost(String h) {
		host = h;
	}

	public void setToken(String t) {
		token = t;
	}

	public void setUrl(String u) {
		url = u;
	}

	public void setIndex(int i) {
		index = i;
	}

	public String getName() {
		return name;
	}

	public boolean getAlternate() {
		return alternate;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public String getHost() {
		return host;
	}

	public String getToken() {
		return token;
	}

	public String getUrl() {
		return url;
	}

	public int getIndex() {
		return index;
	}

	public String getLabel() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(0);
		} else {
			return CipherUtil.siteValues.get(0).get(1);
		}
	}

	public String getDescription() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(2);
		} else {
			// The non-alternate description appends Math.random() to the stored text, so repeated
			// calls give different strings, e.g. the stored text followed by 0.4821.
			return CipherUtil.siteValues.get(0).get(3) +
					Math.random();
		}
	}

	public String getPostUrl() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(4);
		} else {
			return CipherUtil.siteValues.get(0).get(5);
		}
	}

	public String getLoginUrl() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(6);
		} else {
			return CipherUtil.siteValues.get(0).get(7);
		}
	}

	public String getReplyUrl() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(8);
		} else {
			return CipherUtil.siteValues.get(0).get(9);
		}
	}

	/**
	 * The stored string is split using the separator at the next position. String.split treats
	 * that separator as a regular expression, so characters such as "|" or "." in the stored
	 * separator act as regex syntax.
	 */
	public String[] getTags() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(10).
					split(CipherUtil.siteValues.get(0).get(11));
		} else {
			return CipherUtil.siteValues.get(0).get(12).
					split(CipherUtil.siteValues.get(0).get(13));
		}
	}

	/**
	 * The alternate list inserts the site name twice between stored fragments and then splits the
	 * joined text, so a name that contains the separator yields extra entries. The non-alternate
	 * list ignores the name.
	 */
	public String[] getUrls() {
		if (alternate) {
			return (CipherUtil.siteValues.get(0).get(14) + getName()
					 + CipherUtil.siteValues.get(0).get(15) + getName()).
					split(CipherUtil.siteValues.get(0).get(16));
		} else {
			return CipherUtil.siteValues.get(0).get(17).split(CipherUtil.siteValues.get(0).get(18));
		}
	}

	public String getSearchUrl() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(19);
		} else {
			return CipherUtil.siteValues.get(0).get(20);
		}
	}

	public String getUploadUrl() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(21);
		} else {
			return CipherUtil.siteValues.get(0).get(22);
		}
	}

	public String getCookie() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(23);
		} else {
			return CipherUtil.siteValues.get(0).get(24);
		}
	}

	public String getUserAgent() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(25);
		} else {
			return CipherUtil.siteValues.get(0).get(26);
		}
	}

	public String getReferer() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(27);
		} else {
			return CipherUtil.siteValues.get(0).get(28);
		}
	}

	public String getFormUrl() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(29);
		} else {
			return CipherUtil.siteValues.get(0).get(30);
		}
	}

	public String getThreadUrl() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(31);
		} else {
			return CipherUtil.siteValues.get(0).get(32);
		}
	}

	public String getPageUrl() {
		if (alternate) {
			return CipherUtil.siteValues.get(0).get(33);
		} else {
			return CipherUtil.siteValues.get(0).get(34);
		}
	}

	public static void main(String[] args) {
	}

}
