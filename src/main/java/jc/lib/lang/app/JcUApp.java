package jc.lib.lang.app;

public final class JcUApp {

	private static Class<?> sAppClass;

	/** Remembers the calling class as the application; its {@link JcAppInfo} names it. */
	public static void init() {
		sAppClass = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
	}

	/** Title and version, e.g. "JNetPlay 2.1.3"; empty before init(). */
	public static String getDefaultDialogTitle() {
		final JcAppInfo info = sAppClass == null ? null : sAppClass.getAnnotation(JcAppInfo.class);
		if (info == null) return "";
		return info.aTitle() + " " + info.bVMjr() + "." + info.cVMnr() + "." + info.dVSec();
	}

	private JcUApp() {}

}
