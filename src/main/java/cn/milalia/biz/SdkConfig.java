package cn.milalia.biz;

/** The bridge to the share SDK (helper biz4 writes it whole; only the flag MilaLiaApi sets is here). */
public class SdkConfig {
	public static boolean enabled;
}
