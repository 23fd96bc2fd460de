/*
 * Holds the pid and ad id of a tapped ad; both are final and set only by the constructor.
 */
package jp.basicinc.gamefeat.android.sdk.net;

/**
 * タップされた広告のパッケージ名(pid)と広告IDです。
 */
public class Advertisement {
	private final String pid;
	private final String adId;

	public Advertisement(String pid, String adId) {
		this.pid = pid;
		this.adId = adId;
	}

	public String getPid() {
		return pid;
	}

	public String getAdId() {
		return adId;
	}
}
